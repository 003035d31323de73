package com.selsatro.bft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fyber.ads.AdActivity;
import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FyberHelperTest {
    private FacebookActivity activity;
    private FyberHelper helper;

    @Before
    public void setUp() throws Exception {
        NativeCalls.clear();
        // The native part creates the helper once per process; each test starts a new one.
        Field instance = FyberHelper.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        FyberHelper.create(activity, "");
        helper = FyberHelper.getInstance();
        helper.n2jSetUserId("user-1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the ad screen the helper started for result and hands its result back to the game.
    private void showStartedAd() {
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(AdActivity.class, ad.intent).create().get();
        shadowOf(activity).receiveResult(ad.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void rewardedVideoIsWatched() {
        assertEquals("com/selsatro/bft/FyberHelper", NativeCalls.last("j2nHelperCreated").args[0]);
        Bundle params = new Bundle();
        params.putString("pub0", "reward");
        helper.n2jSetRewardedVideoParameters(params);
        helper.n2jPrepareAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, NativeCalls.last("j2nAvailabilityChanged").args[0]);

        helper.n2jPlayAd();
        shadowOf(Looper.getMainLooper()).idle();
        showStartedAd();

        assertEquals(1, NativeCalls.count("j2nAdCompleted"));
    }

    @Test
    public void offerwallIsShownAndClosed() {
        Offerwall wall = new Offerwall(activity);
        wall.n2jSetUserId("user-1");
        wall.n2jShowOffers();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NativeCalls.count("j2nOnAppear"));
        assertTrue(Cocos2dxHelper.backgroundMusicPaused);

        showStartedAd();

        assertEquals(1, NativeCalls.count("j2nOnDisappear"));
        assertFalse(Cocos2dxHelper.backgroundMusicPaused);
    }
}
