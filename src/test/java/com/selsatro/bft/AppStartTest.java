/*
 * Checks that the application and its launcher activity come up with their helpers in place. It
 * checks the app class, that ThroneRush holds the activity, how many native creation reports
 * NativeCalls counted, and that attribution state read from Adjust's static fields follows the
 * activity's resume and pause. NativeCalls is cleared first, so the counts cover only this start.
 */
package com.selsatro.bft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsOnTheLauncherWithItsHelpers() {
        NativeCalls.clear();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ThroneApp);

        // setup() runs the activity through create, start and resume, so at this point ThroneRush
        // must report it as not paused.
        ActivityController<FacebookActivity> launcher = Robolectric.buildActivity(FacebookActivity.class).setup();
        FacebookActivity activity = launcher.get();
        assertSame(activity, ThroneRush.GetActivity());
        assertFalse(ThroneRush.IsPaused());
        // The store reports its creation from onCreate, the social network from its constructor.
        assertEquals(2, NativeCalls.count("j2nSafeOnCreate"));
        // Attribution is set up by the app and follows the activity's resume and pause.
        assertNotNull(ReflectionHelpers.getStaticField(com.adjust.sdk.Adjust.class, "config"));
        assertTrue((Boolean) ReflectionHelpers.getStaticField(com.adjust.sdk.Adjust.class, "resumed"));

        // Pausing through the controller must flip both the game's paused flag and Adjust's
        // resumed field, which were checked in their resumed state above.
        launcher.pause();
        assertTrue(ThroneRush.IsPaused());
        assertFalse((Boolean) ReflectionHelpers.getStaticField(com.adjust.sdk.Adjust.class, "resumed"));
    }
}
