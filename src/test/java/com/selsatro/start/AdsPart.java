/*
 * Drives every ad integration in turn against the running game activity and prints what each
 * action sent to native code. It covers ironSource, Unity Ads, AdColony's three zone types and the
 * three offerwalls. Last it registers a Chartboost adapter with SponsorPay mediation and prints
 * the adapter's interstitial and video events. ThroneRush.GetActivity must already return the
 * running activity when run is called.
 */
package com.selsatro.start;

import android.os.Looper;

import com.selsatro.bft.IronSrcHelper;
import com.selsatro.bft.Offerwall;
import com.selsatro.bft.SuperSonicHelper;
import com.selsatro.bft.TapjoyHelper;
import com.selsatro.bft.ThroneRush;
import com.selsatro.bft.TrialPayHelper;
import com.selsatro.bft.UnityAdsHelper;
import com.selsatro.bftlib.AdColonyHelper;
import com.selsatro.shadows.NativeCalls;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.mediation.SPMediationConfigurator;
import com.sponsorpay.mediation.chartboost.ChartboostMediationAdapter;
import com.sponsorpay.mediation.interstitial.SPInterstitialMediationAdapter;
import com.sponsorpay.mediation.mbe.SPBrandEngageMediationAdapter;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Start-program part: rewarded video (ironSource, Unity Ads, AdColony), offerwalls, Chartboost via SponsorPay. */
public class AdsPart {
    /**
     * Drains the main looper so callbacks from the last action run, prints the calls they sent,
     * then clears the log so each step shows only its own calls.
     */
    private static void step(String what) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(what + " -> native " + NativeCalls.calls());
        NativeCalls.clear();
    }

    public static void run() {
        ThroneRush activity = ThroneRush.GetActivity();
        // Clears calls made before this part so the first step prints only its own.
        NativeCalls.clear();

        IronSrcHelper iron = IronSrcHelper.Create();
        iron.n2jSetUserId("user1", "ironAppKey");
        step("ironSource Create, n2jSetUserId");
        // Availability is read after the user id step has drained the looper.
        System.out.println("ironSource video available " + iron.n2jIsRewardedVideoAvailable()
                + ", placement available " + iron.n2jIsPlacementAvailable("DefaultRewardedVideo")
                + ", offerwall available " + iron.n2jIsOfferwallAvailable());
        iron.n2jPlayAd("DefaultRewardedVideo");
        step("ironSource n2jPlayAd");
        iron.n2jShowOffers("DefaultOfferwall", "branch1");
        step("ironSource n2jShowOffers");

        UnityAdsHelper unity = UnityAdsHelper.create();
        step("Unity Ads create");
        System.out.println("Unity Ads ready " + unity.n2jIsReady());
        unity.n2jPlayAd();
        step("Unity Ads n2jPlayAd");

        // Zone ids must be set before the helper is initialised. The indices 0, 1 and 2 passed
        // below pick the skip, ruby and interstitial zones.
        AdColonyHelper.zoneIds = new String[] {"vz-skip", "vz-ruby", "vz-interstitial"};
        AdColonyHelper colony = new AdColonyHelper();
        colony.init("user1");
        colony.CheckZones();
        System.out.println("AdColony skip zone available " + colony.isZoneAvailable(0));
        colony.playAd(42, 0);
        step("AdColony playAd(42, skip)");
        colony.playAd(7, 1);
        step("AdColony playAd(7, ruby)");
        // The ruby video's reward is held rather than sent, so this should print true until
        // GetRewards runs.
        System.out.println("AdColony waiting ruby reward " + colony.isWaitingRubyReward());
        colony.GetRewards();
        step("AdColony GetRewards");
        colony.playAd(0, 2);
        step("AdColony playAd(interstitial)");

        Offerwall.Implementation[] walls = {TapjoyHelper.Instance(), new SuperSonicHelper(), new TrialPayHelper()};
        // The offerwalls share one interface, so each goes through the same init, set user, load
        // and show steps.
        for (Offerwall.Implementation wall : walls) {
            wall.init(activity);
            wall.setUserId("user1");
            // The looper is drained before showing, so the wall's content has loaded by then.
            shadowOf(Looper.getMainLooper()).idle();
            wall.showOffersForBranch("branch1");
            step(wall.getServiceName() + " showOffersForBranch");
        }

        Map<String, Object> settings = new HashMap<>();
        settings.put(ChartboostMediationAdapter.APP_ID_KEY, "cbApp");
        settings.put(ChartboostMediationAdapter.APP_SIGNATURE_KEY, "cbSignature");
        // The adapter is registered under the name "Chartboost" before SponsorPay starts; the
        // lookup below uses the same name.
        SPMediationConfigurator.addAdapter(ChartboostMediationAdapter.class.getName(), "Chartboost", settings);
        SponsorPay.start("spApp", "user1", "token", activity);
        shadowOf(Looper.getMainLooper()).idle();
        ChartboostMediationAdapter adapter = (ChartboostMediationAdapter) SponsorPay.getAdapter("Chartboost");
        SPInterstitialMediationAdapter<?> interstitial = adapter.getInterstitialMediationAdapter();
        // Checking for ads and draining the looper comes before show, so the interstitial has
        // content to display.
        interstitial.checkForAds(activity);
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Chartboost interstitial via SponsorPay: " + interstitial.getEvents());
        SPBrandEngageMediationAdapter<?> video = adapter.getVideoMediationAdapter();
        // Video availability is checked before the video starts, and the events print once the
        // looper has run.
        video.videosAvailable(activity);
        video.startVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Chartboost rewarded video via SponsorPay: " + video.getEvents());
    }
}
