/*
 * Stand-in for the ironSource SDK's IronSource: a local network with no network I/O. Once init has
 * run it always has a rewarded video and an offerwall; a shown video plays to its end (opened,
 * started, ended, rewarded, closed) and a shown offerwall opens and is closed by the user; a show
 * with no listener set does nothing. Listener calls are posted to the main looper, as the SDK calls
 * back from its own activity.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Map;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, OFFERWALL }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static RewardedVideoListener sVideoListener;
    private static OfferwallListener sOfferwallListener;
    private static boolean sInitialised;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sVideoListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        sOfferwallListener = listener;
    }

    public static void setConsent(boolean consent) {
    }

    public static void setUserId(String userId) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setRewardedVideoServerParameters(Map<String, String> params) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sInitialised = true;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sVideoListener != null) sVideoListener.onRewardedVideoAvailabilityChanged(true);
                if (sOfferwallListener != null) sOfferwallListener.onOfferwallAvailable(true);
            }
        });
    }

    /**
     * Never capped here; the SDK caps by placement settings.
     */
    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    public static boolean isRewardedVideoAvailable() {
        return sInitialised;
    }

    /**
     * Plays even before init or for an unknown placement; the SDK reports
     * onRewardedVideoAdShowFailed instead.
     */
    public static void showRewardedVideo(String placementName) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = sVideoListener;
                if (l == null) return;
                Placement placement = new Placement();
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
                l.onRewardedVideoAdClosed();
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static boolean isOfferwallAvailable() {
        return sInitialised;
    }

    /**
     * Never calls onOfferwallShowFailed or onOfferwallAdCredited, unlike the SDK.
     */
    public static void showOfferwall(String placementName) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                OfferwallListener l = sOfferwallListener;
                if (l == null) return;
                l.onOfferwallOpened();
                l.onOfferwallClosed();
            }
        });
    }
}
