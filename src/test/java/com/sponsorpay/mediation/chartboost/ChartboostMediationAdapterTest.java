/*
 * Tests ChartboostMediationAdapter through SponsorPay mediation. configure registers the adapter
 * with an app id and the signature it is given. One test starts SponsorPay, gets the adapter back
 * by its name and checks the interstitial and video event sequences. The other checks that an
 * empty signature makes startAdapter return false. JUnit makes a new test instance for each test,
 * so each test gets its own activity from the field initializer.
 */
package com.sponsorpay.mediation.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selsatro.bftfb.FacebookActivity;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.mediation.SPMediationConfigurator;
import com.sponsorpay.mediation.interstitial.SPInterstitialMediationAdapter;
import com.sponsorpay.mediation.mbe.SPBrandEngageMediationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChartboostMediationAdapterTest {
    private final Activity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();

    private void configure(String signature) {
        Map<String, Object> settings = new HashMap<>();
        settings.put(ChartboostMediationAdapter.APP_ID_KEY, "cb-app");
        settings.put(ChartboostMediationAdapter.APP_SIGNATURE_KEY, signature);
        // The adapter is registered by class name under "Chartboost", the name
        // SponsorPay.getAdapter uses below.
        SPMediationConfigurator.addAdapter(ChartboostMediationAdapter.class.getName(), "Chartboost", settings);
    }

    @Test
    public void sponsorPayShowsChartboostInterstitialAndVideo() {
        configure("cb-signature");
        SponsorPay.start("sp-app", "user1", "token", activity);
        shadowOf(Looper.getMainLooper()).idle();
        ChartboostMediationAdapter adapter = (ChartboostMediationAdapter) SponsorPay.getAdapter("Chartboost");

        SPInterstitialMediationAdapter<?> interstitial = adapter.getInterstitialMediationAdapter();
        // The looper is idled before isAdAvailable, so availability reported through posted work
        // is seen.
        interstitial.checkForAds(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial.isAdAvailable());
        interstitial.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Events are compared in order, so the same events in another order fail.
        assertEquals(Arrays.asList("available", "impression", "close"), interstitial.getEvents());

        SPBrandEngageMediationAdapter<?> video = adapter.getVideoMediationAdapter();
        assertTrue(video.videosAvailable(activity));
        video.startVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "played", "CLOSE_FINISHED"), video.getEvents());
    }

    @Test
    public void missingSignatureDoesNotStart() {
        configure("");

        // Built directly rather than through SponsorPay, with no configure call of its own; this
        // test checks only the result of startAdapter.
        assertFalse(new ChartboostMediationAdapter().startAdapter(activity));
    }
}
