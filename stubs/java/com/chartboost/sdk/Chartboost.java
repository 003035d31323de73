/*
 * Stand-in for the Chartboost SDK's Chartboost: a local network with no network I/O. Asked to
 * cache an interstitial or rewarded video at a location it has one at once; shown, the ad is
 * displayed and closed by the user (a rewarded video is completed first). The delegate hears each
 * step on the main looper.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBFramework { CBFrameworkFyber }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sInterstitials = new HashSet<>();
    private static final Set<String> sVideos = new HashSet<>();
    private static ChartboostDelegate sDelegate = new ChartboostDelegate();
    private static boolean sAutoCache = true;

    /**
     * Ignores its arguments and starts nothing, unlike the real SDK, which starts a session with
     * the app id and signature.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setImpressionsUseActivities(boolean use) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setFramework(CBFramework framework, String version) {
    }

    public static void setMediation(String mediation, String version) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
        sAutoCache = autoCache;
    }

    public static void setCustomId(String customId) {
    }

    public static boolean hasInterstitial(String location) {
        return sInterstitials.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        if (!sDelegate.shouldRequestInterstitial(location)) return;
        // Marks the location cached without making any request, so caching never fails and
        // didFailToLoadInterstitial is never called.
        sInterstitials.add(location);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                sDelegate.didCacheInterstitial(location);
            }
        });
    }

    public static void showInterstitial(final String location) {
        // Reports the ad as displayed, closed and dismissed at once, with nothing drawn, where the
        // real SDK shows the ad and waits for the user.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sDelegate.shouldDisplayInterstitial(location)) return;
                sInterstitials.remove(location);
                sDelegate.didDisplayInterstitial(location);
                sDelegate.didCloseInterstitial(location);
                sDelegate.didDismissInterstitial(location);
                if (sAutoCache) cacheInterstitial(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return sVideos.contains(location);
    }

    public static void cacheRewardedVideo(final String location) {
        sVideos.add(location);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                sDelegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static void showRewardedVideo(final String location) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sDelegate.shouldDisplayRewardedVideo(location)) return;
                sVideos.remove(location);
                sDelegate.willDisplayVideo(location);
                sDelegate.didDisplayRewardedVideo(location);
                sDelegate.didCompleteRewardedVideo(location, 1);
                sDelegate.didCloseRewardedVideo(location);
                sDelegate.didDismissRewardedVideo(location);
                if (sAutoCache) cacheRewardedVideo(location);
            }
        });
    }
}
