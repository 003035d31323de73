/*
 * Tests the AdColony helper with three zone ids and a unique user per test. A skip video rewards
 * the building id passed to playAd at once. A ruby reward is held until the game collects it with
 * GetRewards. An interstitial reports its finish both when it ends and when the game asks.
 */
package com.selsatro.bftlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdColonyHelperTest {
    private final AdColonyHelper helper = new AdColonyHelper();

    @Before
    public void setUp() {
        Robolectric.buildActivity(FacebookActivity.class).setup();
        // The ids must be set before init and CheckZones read them. The order matches how AdsPart
        // uses the types: 0 is skip, 1 is ruby, 2 is the interstitial.
        AdColonyHelper.zoneIds = new String[] {"vz-skip", "vz-ruby", "vz-interstitial"};
        // A nanoTime suffix gives each test its own user.
        helper.init("user-" + System.nanoTime());
        helper.CheckZones();
        // The log is cleared last, so setup calls are not counted.
        NativeCalls.clear();
    }

    @Test
    public void watchedVideoRewardsTheBuilding() {
        assertTrue(helper.isZoneAvailable(AdColonyHelper.zoneTypeSkip));

        helper.playAd(42, AdColonyHelper.zoneTypeSkip);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("onAdColonySuccess"), NativeCalls.names());
        // The building id given to playAd comes back as the reward argument.
        assertEquals(42, NativeCalls.last("onAdColonySuccess").args[0]);
    }

    @Test
    public void rubyRewardWaitsForTheGame() {
        helper.playAd(7, AdColonyHelper.zoneTypeRuby);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeCalls.names().isEmpty());
        // After the video, nothing reaches native code yet; the reward is marked as waiting
        // instead.
        assertTrue(helper.isWaitingRubyReward());

        helper.GetRewards();

        assertEquals(Collections.singletonList("onAdColonyRubyReward"), NativeCalls.names());
    }

    @Test
    public void interstitialReportsFinish() {
        helper.playAd(0, AdColonyHelper.zoneTypeExit);
        shadowOf(Looper.getMainLooper()).idle();
        helper.GetFinishedInterstitial();

        // The finish is reported twice: once when the ad ends, and again by
        // GetFinishedInterstitial.
        assertEquals(Arrays.asList("onAdColonyInterstitialFinished", "onAdColonyInterstitialFinished"),
                NativeCalls.names());
    }
}
