/*
 * Creates the Unity Ads helper, which reports the "rewardedVideo" placement as ready. A play then
 * produces a start call and a finish call with a completed state.
 */
package com.selsatro.bft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsHelperTest {
    @Test
    public void playedAdFinishesCompleted() {
        Robolectric.buildActivity(FacebookActivity.class).setup();
        NativeCalls.clear();
        UnityAdsHelper helper = UnityAdsHelper.create();
        shadowOf(Looper.getMainLooper()).idle();
        // Creation alone, once the looper is drained, reports the placement as ready.
        assertEquals("rewardedVideo", NativeCalls.last("j2nAdReady").args[0]);
        NativeCalls.clear();

        helper.n2jPlayAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("j2nAdStart", "j2nAdFinish"), NativeCalls.names());
        // The finish arguments are the ordinal of the finish state followed by the placement id,
        // so COMPLETED is sent as a number.
        assertEquals(Arrays.asList((Object) UnityAds.FinishState.COMPLETED.ordinal(), "rewardedVideo"),
                Arrays.asList(NativeCalls.last("j2nAdFinish").args));
    }
}
