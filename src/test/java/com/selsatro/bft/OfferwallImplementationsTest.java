/*
 * Checks that each offerwall implementation reports an appear call followed by a disappear call
 * when offers are shown, and that the closed wall leaves background music unpaused. Tapjoy is
 * covered both with its content preloaded and with a show request made before loading has
 * finished.
 */
package com.selsatro.bft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import org.cocos2dx.lib.Cocos2dxHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OfferwallImplementationsTest {
    /**
     * Tapjoy is the default, obtained through its single instance.
     */
    private Offerwall.Implementation start(boolean preload) {
        return start(TapjoyHelper.Instance(), preload);
    }

    /**
     * The helper's order is fixed: build the activity, then init, then set the user. With preload
     * set, the looper is drained so loading finishes before the show. The log is cleared last so
     * only show-time calls are counted.
     */
    private Offerwall.Implementation start(Offerwall.Implementation impl, boolean preload) {
        Activity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        impl.init(activity);
        impl.setUserId("user1");
        if (preload) shadowOf(Looper.getMainLooper()).idle();
        NativeCalls.clear();
        return impl;
    }

    @Test
    public void preloadedOffersAppearAndClose() {
        Offerwall.Implementation impl = start(true);

        impl.showOffersForBranch("branch1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("j2nOnAppear", "j2nOnDisappear"), NativeCalls.names());
    }

    @Test
    public void offersNotYetLoadedShowOnceReady() {
        // Without the drain, showOffers is called before loading completes. The same
        // appear/disappear sequence is still expected once the looper runs.
        Offerwall.Implementation impl = start(false);

        impl.showOffers();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("j2nOnAppear", "j2nOnDisappear"), NativeCalls.names());
    }

    @Test
    public void superSonicAndTrialPayAppearCloseAndRestoreSound() {
        for (Offerwall.Implementation impl : Arrays.asList(new SuperSonicHelper(), new TrialPayHelper())) {
            start(impl, false).showOffers();
            shadowOf(Looper.getMainLooper()).idle();

            // The service name is used as the assertion message, so a failure shows which wall
            // broke.
            assertEquals(impl.getServiceName(), Arrays.asList("j2nOnAppear", "j2nOnDisappear"), NativeCalls.names());
            // After each wall closes, background music must not be left paused.
            assertFalse(Cocos2dxHelper.backgroundMusicPaused);
        }
    }
}
