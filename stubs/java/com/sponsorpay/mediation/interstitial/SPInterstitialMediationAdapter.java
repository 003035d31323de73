/*
 * Stand-in for the SponsorPay SDK's SPInterstitialMediationAdapter: the base of a network's
 * interstitial sub-adapter. SponsorPay's interstitial client asks it for ads (checkForAds) and
 * shows them (show); the network side reports availability and impression/click/close/validation
 * events, which the client hears (kept in getEvents()).
 */
package com.sponsorpay.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.sponsorpay.mediation.SPMediationAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SPInterstitialMediationAdapter<V extends SPMediationAdapter> {
    private boolean mAdAvailable;
    private final List<String> mEvents = new ArrayList<>();

    public SPInterstitialMediationAdapter(V adapter) {
    }

    public abstract void checkForAds(Context context);

    public abstract boolean show(Activity activity);

    public boolean isAdAvailable() {
        return mAdAvailable;
    }

    /** The events the interstitial client heard, in order. */
    public List<String> getEvents() {
        return new ArrayList<>(mEvents);
    }

    protected void setAdAvailable() {
        mAdAvailable = true;
        mEvents.add("available");
    }

    protected void fireImpressionEvent() {
        mAdAvailable = false;
        mEvents.add("impression");
    }

    protected void fireClickEvent() {
        mEvents.add("click");
    }

    protected void fireCloseEvent() {
        mEvents.add("close");
    }

    protected void fireValidationErrorEvent(String message) {
        mEvents.add("validation_error:" + message);
    }
}
