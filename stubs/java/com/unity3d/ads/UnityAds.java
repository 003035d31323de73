/*
 * Stand-in for the Unity Ads SDK's UnityAds: a local network with no network I/O. Once initialized
 * it has an ad for every placement (it reports placement "rewardedVideo" ready), and a shown ad
 * plays to its end (start, then finish COMPLETED). Listener calls are posted to the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    /** Declared in the SDK's order: native code gets the ordinal. */
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    /** The listener's error kind; this stand-in never reports an error. */
    public enum UnityAdsError { }

    private static final String DEFAULT_PLACEMENT = "rewardedVideo";
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener sListener;
    private static boolean sInitialized;

    public static boolean isSupported() {
        // Always true here; Unity Ads answers by the device's Android version.
        return true;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        sInitialized = true;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                sListener.onUnityAdsReady(DEFAULT_PLACEMENT);
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isReady(String placementId) {
        return sInitialized;
    }

    public static void show(Activity activity, final String placementId) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                sListener.onUnityAdsStart(placementId);
                sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
