/*
 * Stand-in for the AdColony SDK's AdColonyAd: an ad of a zone. show() plays it to its end on the
 * main looper: the listener hears it started and finished, and for a V4VC ad the V4VC listeners
 * then hear the reward.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public abstract class AdColonyAd {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    AdColonyAdListener mListener;
    private boolean mShown;

    AdColonyAd(String zoneId) {
    }

    public boolean shown() {
        return mShown;
    }

    void play() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdColonyAdStarted(AdColonyAd.this);
                mShown = true;
                if (mListener != null) mListener.onAdColonyAdAttemptFinished(AdColonyAd.this);
                if (AdColonyAd.this instanceof AdColonyV4VCAd) {
                    for (AdColonyV4VCListener l : AdColony.sV4VCListeners) {
                        // Fixed amount and name; the SDK uses the zone's configured reward.
                        l.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 1, "reward"));
                    }
                }
            }
        });
    }
}
