/*
 * Drives the game's billing and ad helpers through their n2j entry points on the ThroneRush
 * activity, letting the main looper run after each call. steps reads the activity's private
 * GooglePlayHelper by reflection, requests products, waits for j2nSafeGotProducts, then tries a
 * purchase. Fyber's video and the offerwall each start an ad screen for a result, which
 * showStartedAd builds and hands back to the activity. The native ad ends with a check on the
 * latest dialog. run rethrows any exception from steps wrapped in a RuntimeException.
 */
package com.selsatro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fyber.ads.AdActivity;
import com.selsatro.bft.FyberHelper;
import com.selsatro.bft.GooglePlayHelper;
import com.selsatro.bft.NativeAdHelper;
import com.selsatro.bft.Offerwall;
import com.selsatro.bft.ThroneRush;
import com.selsatro.shadows.NativeCalls;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Start-program part for in-app purchase, Fyber rewarded video and offerwall, and the native ad:
 * calls their entry points as the native part does; the natives reached are printed as they come.
 */
public class BillingPart {
    public static void run() {
        try {
            steps();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void steps() throws Exception {
        ThroneRush activity = ThroneRush.GetActivity();
        Field vendor = ThroneRush.class.getDeclaredField("mVendorPlatform");
        vendor.setAccessible(true);
        // The cast throws ClassCastException if the field holds anything but a GooglePlayHelper.
        GooglePlayHelper billing = (GooglePlayHelper) vendor.get(activity);

        System.out.println("== billing: products, then a purchase by an unpaid user");
        billing.n2jRequestProducts(new String[] {"gems_small", "gems_big"});
        // Polls up to 200 times, sleeping 10 ms each time (about two seconds plus idle time), for
        // a j2nSafeGotProducts beyond the baseline. The sleep gives work off the main thread time,
        // and idle runs what reaches the main looper. The purchase is tried even if no answer
        // came.
        int got = NativeCalls.count("j2nSafeGotProducts");
        for (int i = 0; i < 200 && NativeCalls.count("j2nSafeGotProducts") == got; i++) {
            idle();
            Thread.sleep(10);
        }
        billing.n2jPurchaseProduct("gems_small");
        idle();

        System.out.println("== Fyber rewarded video");
        // create must come before getInstance, which returns the helper it made.
        FyberHelper.create(activity, "");
        FyberHelper fyber = FyberHelper.getInstance();
        fyber.n2jSetUserId("user-1");
        Bundle params = new Bundle();
        params.putString("pub0", "reward");
        fyber.n2jSetRewardedVideoParameters(params);
        fyber.n2jPrepareAd();
        idle();
        fyber.n2jPlayAd();
        idle();
        showStartedAd(activity);

        System.out.println("== offerwall");
        Offerwall wall = new Offerwall(activity);
        wall.n2jSetUserId("user-1");
        wall.n2jShowOffers();
        idle();
        showStartedAd(activity);

        System.out.println("== native ad");
        NativeAdHelper nativeAd = new NativeAdHelper(activity);
        nativeAd.LoadAd();
        idle();
        nativeAd.ShowAd();
        idle();
        System.out.println("native ad dialog shown: " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The ad screen the game started for result runs, and its result goes back to the game.
    private static void showStartedAd(Activity activity) {
        // Takes the activity the game started for a result; if none was started, ad is null and
        // ad.intent throws NullPointerException. The ad screen is only created, and the result
        // code and intent it set by then are passed back through receiveResult.
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(AdActivity.class, ad.intent).create().get();
        shadowOf(activity).receiveResult(ad.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
