/*
 * Drives FyberHelper and Offerwall through their n2j entry points and checks which j2n callbacks
 * NativeCalls records. Work they post runs only when the main looper is idled, so every such step
 * is followed by an idle. Screens started for a result are answered either by SdkScreens, which
 * builds the started activity and hands its result back, or by passing a bare result to the game
 * activity directly. setUp clears the helper singleton before each test, so every test creates its
 * own helper.
 */
package com.selsatro.bft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.selsatro.SdkScreens;
import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FyberHelperTest {
    private FacebookActivity activity;
    private FyberHelper helper;

    @Before
    public void setUp() {
        NativeCalls.clear();
        // The native part creates the helper once per process; each test starts a new one.
        ReflectionHelpers.setStaticField(FyberHelper.class, "m_instance", null);
        // The user id is set and the looper idled here, so anything that create and the id post
        // has already run when a test begins.
        activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        FyberHelper.create(activity, "");
        helper = FyberHelper.getInstance();
        helper.n2jSetUserId("user-1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoIsWatched() throws Exception {
        Bundle params = new Bundle();
        params.putString("pub0", "reward");
        helper.n2jSetRewardedVideoParameters(params);
        helper.n2jPrepareAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The prepare has run on the looper by now, and the last availability report must carry
        // true as its first argument.
        assertEquals(true, NativeCalls.last("j2nAvailabilityChanged").args[0]);

        helper.n2jPlayAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The completion is checked only after the ad screen's result has gone back to the game
        // activity.
        SdkScreens.answerNext(activity);

        assertEquals(1, NativeCalls.count("j2nAdCompleted"));
    }

    @Test
    public void rewardedVideoWithoutStatusCountsAsAborted() {
        helper.n2jSetRewardedVideoParameters(new Bundle());
        helper.n2jPrepareAd();
        shadowOf(Looper.getMainLooper()).idle();
        helper.n2jPlayAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The ad screen closes with a result that has no ENGAGEMENT_STATUS.
        ShadowActivity game = shadowOf(activity);
        // RESULT_OK with an empty intent still has to end as an abort, not a completion.
        game.receiveResult(game.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        assertEquals(1, NativeCalls.count("j2nAdAborted"));
    }

    @Test
    public void offerwallIsShownAndClosed() throws Exception {
        // The Offerwall is built directly on the activity. Showing it must report the appearance
        // and pause the background music at once, before its screen is answered.
        Offerwall wall = new Offerwall(activity);
        wall.n2jSetUserId("user-1");
        wall.n2jShowOffers();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NativeCalls.count("j2nOnAppear"));
        assertTrue(Cocos2dxHelper.backgroundMusicPaused);

        // Once the wall's screen is answered, the test expects exactly one disappear callback and
        // the music running again.
        SdkScreens.answerNext(activity);

        assertEquals(1, NativeCalls.count("j2nOnDisappear"));
        assertFalse(Cocos2dxHelper.backgroundMusicPaused);
    }
}
