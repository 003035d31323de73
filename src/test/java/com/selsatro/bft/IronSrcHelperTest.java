/*
 * Exercises the ironSource helper end to end against the native-call log. Setup builds a game
 * activity, clears the log, creates the helper and sets the user, then drains the main looper.
 * Each test then checks which callbacks, in what order, follow a single play or offerwall request.
 */
package com.selsatro.bft;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class IronSrcHelperTest {
    private IronSrcHelper helper;

    @Before
    public void setUp() {
        // The activity is set up before the helper is created, and the log is cleared after it so
        // that start-up calls are not counted.
        Robolectric.buildActivity(FacebookActivity.class).setup();
        NativeCalls.clear();
        helper = IronSrcHelper.Create();
        helper.n2jSetUserId("user1", "appKey");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playedVideoIsRewarded() {
        // On creation the helper announces its class in slash-separated form. Clearing afterwards
        // leaves only the calls made by the ad play.
        assertEquals("com/selsatro/bft/IronSrcHelper", NativeCalls.last("j2nHelperCreated").args[0]);
        NativeCalls.clear();

        helper.n2jPlayAd("DefaultRewardedVideo");
        shadowOf(Looper.getMainLooper()).idle();

        // Order matters: opened, then rewarded, then closed.
        assertEquals(Arrays.asList("j2nRewardedVideoOpened", "j2nRewardedVideoRewarded", "j2nRewardedVideoClosed"),
                NativeCalls.names());
    }

    @Test
    public void offerwallAppearsAndDisappears() {
        NativeCalls.clear();

        helper.n2jShowOffers("DefaultOfferWall", "branch1");
        shadowOf(Looper.getMainLooper()).idle();

        // Opening the offerwall for a branch yields exactly an appear call followed by a disappear
        // call once the looper is drained.
        assertEquals(Arrays.asList("j2nOnOfferwallAppear", "j2nOnOfferwallDisappear"), NativeCalls.names());
    }
}
