/*
 * Stand-in for the SponsorPay SDK's Chartboost interstitial sub-adapter: asks Chartboost to cache
 * and show interstitials at the default location; the project's Chartboost delegate reports
 * Chartboost's callbacks back through the fyber* methods.
 */
package com.sponsorpay.mediation.chartboost.interstitial;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.sponsorpay.mediation.chartboost.ChartboostMediationAdapter;
import com.sponsorpay.mediation.interstitial.SPInterstitialMediationAdapter;

public class ChartboostInterstitialMediationAdapter extends SPInterstitialMediationAdapter<ChartboostMediationAdapter> {
    private static final String LOCATION = ChartboostMediationAdapter.LOCATION_INTERSTITIAL_DEFAULT;

    public ChartboostInterstitialMediationAdapter(ChartboostMediationAdapter adapter) {
        super(adapter);
    }

    @Override
    public void checkForAds(Context context) {
        if (Chartboost.hasInterstitial(LOCATION)) {
            setAdAvailable();
        } else {
            Chartboost.cacheInterstitial(LOCATION);
        }
    }

    @Override
    public boolean show(Activity activity) {
        Chartboost.showInterstitial(LOCATION);
        return true;
    }

    public void fyberSetAdAvailable() {
        setAdAvailable();
    }

    public void fyberFireValidationErrorEvent(String message) {
        fireValidationErrorEvent(message);
    }

    public void fyberFireCloseEvent() {
        fireCloseEvent();
    }

    public void fyberFireClickEvent() {
        fireClickEvent();
    }

    public void fyberFireImpressionEvent() {
        fireImpressionEvent();
    }
}
