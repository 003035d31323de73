/*
 * Stand-in for the SponsorPay SDK's SPMediationAdapter: the base of a network's mediation adapter,
 * which SponsorPay starts and asks for its video and interstitial sub-adapters.
 */
package com.sponsorpay.mediation;

import android.app.Activity;

import com.sponsorpay.mediation.interstitial.SPInterstitialMediationAdapter;
import com.sponsorpay.mediation.mbe.SPBrandEngageMediationAdapter;

import java.util.Set;

public abstract class SPMediationAdapter {
    public abstract boolean startAdapter(Activity activity);

    public abstract String getName();

    public abstract String getVersion();

    public abstract SPBrandEngageMediationAdapter<? extends SPMediationAdapter> getVideoMediationAdapter();

    public abstract SPInterstitialMediationAdapter<? extends SPMediationAdapter> getInterstitialMediationAdapter();

    protected abstract Set<?> getListeners();
}
