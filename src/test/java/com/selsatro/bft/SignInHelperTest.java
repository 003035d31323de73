/*
 * Tests the sign-in helper. The first sign-in shows the account screen; later ones succeed
 * silently. Signing out forgets the user, so the screen appears again. A failed sign-in turns
 * silent sign-in off, so later attempts fail at once without a screen. Before each test the
 * helper's static state is reset and a new game activity is started; afterwards the activity is
 * destroyed.
 */
package com.selsatro.bft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.selsatro.SdkScreens;
import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInHelperTest {
    /**
     * The local user's id and token, in the order the success callback passes them.
     */
    private static final Object[] LOCAL_USER = {SignInHubActivity.LOCAL_USER_ID, SignInHubActivity.LOCAL_ID_TOKEN};
    private ActivityController<FacebookActivity> app;

    @Before
    public void launch() {
        // The helper is a process-wide single instance; each test starts a fresh process.
        ReflectionHelpers.setStaticField(SignInHelper.class, "m_instance", null);
        // The disabled flag is reset too, otherwise a failure in one test would block silent
        // sign-in in the next.
        ReflectionHelpers.setStaticField(SignInHelper.class, "m_disabled", false);
        NativeCalls.clear();
        app = Robolectric.buildActivity(FacebookActivity.class).setup();
    }

    @After
    public void close() {
        // Destroying the activity keeps its lifecycle from leaking into the next test's activity.
        app.destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstSignInAsksTheUserAndLaterOnesAreSilent() throws Exception {
        SignInHelper helper = SignInHelper.n2jCreate();
        helper.n2jStartSignIn();
        idle();
        // answerNext returns the class name of the screen that was opened and answers it, or null
        // when none was opened.
        assertEquals(SignInHubActivity.class.getName(), SdkScreens.answerNext(app.get()));
        assertArrayEquals(LOCAL_USER, NativeCalls.last("j2nOnSignInSucceed").args);

        // A full pause, stop, start and resume cycle, then a second sign-in that must not open any
        // screen.
        app.pause().stop().start().resume();
        NativeCalls.clear();
        helper.n2jStartSignIn();
        idle();
        assertNull(SdkScreens.answerNext(app.get()));
        assertArrayEquals(LOCAL_USER, NativeCalls.last("j2nOnSignInSucceed").args);
    }

    @Test
    public void signoutForgetsTheUser() throws Exception {
        SignInHelper helper = SignInHelper.n2jCreate();
        helper.n2jStartManualSignIn();
        SdkScreens.answerNext(app.get());
        // Signing out is reported to native code once.
        helper.n2jSignout();
        idle();
        assertEquals(1, NativeCalls.count("j2nOnSignout"));

        helper.n2jStartSignIn();
        idle();
        // Once signed out, the next sign-in asks the user again.
        assertEquals(SignInHubActivity.class.getName(), SdkScreens.answerNext(app.get()));
    }

    @Test
    public void failedSignInDisablesSilentSignIn() throws Exception {
        SignInHelper helper = SignInHelper.n2jCreate();
        // Makes the next account-screen sign-in fail.
        SignInHubActivity.failNextSignIn();
        helper.n2jStartManualSignIn();
        SdkScreens.answerNext(app.get());
        assertEquals(1, NativeCalls.count("j2nOnSignInFailed"));

        helper.n2jStartSignIn();
        idle();
        // The second failure comes from the silent attempt, which is refused straight away: no
        // screen opens and no success is ever reported.
        assertEquals(2, NativeCalls.count("j2nOnSignInFailed"));
        assertNull(SdkScreens.answerNext(app.get()));
        assertEquals(0, NativeCalls.count("j2nOnSignInSucceed"));
    }
}
