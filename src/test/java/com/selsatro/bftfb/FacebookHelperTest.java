/*
 * Tests the Facebook helper. Each test logs out, clears the logged app events and the native-call
 * log, and sets up a game activity. Setting up the activity hands the helper to native code in its
 * create call, which is where the test gets it. Login opens the Facebook screen, which the test
 * answers. The tests then check the logged-in state and user sent to native code for login,
 * logout, session restore, expired tokens, cancelled and failed logins, and app events sent to the
 * logger.
 */
package com.selsatro.bftfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.appevents.AppEventsLogger;
import com.selsatro.SdkScreens;
import com.selsatro.shadows.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
	/**
	 * The user id the local login screen signs in with.
	 */
	private static final String USER = com.facebook.FacebookActivity.LOCAL_USER_ID;
	private ActivityController<FacebookActivity> app;
	private FacebookHelper helper;

	@Before
	public void launch() {
		// The login state outlives the activity, so it is cleared first to start each test logged
		// out.
		LoginManager.getInstance().logOut();
		AppEventsLogger.logged.clear();
		NativeCalls.clear();
		app = Robolectric.buildActivity(FacebookActivity.class).setup();
		// The activity passes its FacebookHelper as the first argument of the create call, which
		// is the only way the test reaches it.
		helper = (FacebookHelper) NativeCalls.last("j2nSafeOnCreate").args[0];
	}

	@After
	public void close() {
		app.destroy();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login() throws Exception {
		helper.n2jLogin();
		idle();
		// Answers the login screen. The second drain lets the result callbacks run.
		assertEquals(com.facebook.FacebookActivity.class.getName(), SdkScreens.answerNext(app.get()));
		idle();
	}

	@Test
	public void loginReportsUserThenIdAndLogoutClearsIt() throws Exception {
		login();
		// The logged-in call carries the flag, the user id and the token in that order.
		assertArrayEquals(new Object[] {true, USER, com.facebook.FacebookActivity.LOCAL_TOKEN}, NativeCalls.last("j2nSafeSetLoggedIn").args);
		assertEquals(1, NativeCalls.count("j2nSafeOnFacebookConnectSuccesful"));
		assertEquals(USER, NativeCalls.last("j2nSafeSetSelfInfo").args[0]);
		assertTrue(helper.n2jIsLoggedIn());
		helper.n2jRequestId();
		assertEquals(USER, NativeCalls.last("j2nSafeOnGotId").args[0]);

		helper.n2jLogout();
		idle();
		// Logging out sends false with an empty id and token, and clears the self info too.
		assertArrayEquals(new Object[] {false, "", ""}, NativeCalls.last("j2nSafeSetLoggedIn").args);
		assertEquals("", NativeCalls.last("j2nSafeSetSelfInfo").args[0]);
		assertFalse(helper.n2jIsLoggedIn());
	}

	@Test
	public void restoreSessionReportsTheKeptTokenOrLoggedOut() throws Exception {
		// With no kept token, restoring reports logged out and a cancelled connect.
		helper.n2jRestoreSession();
		idle();
		assertArrayEquals(new Object[] {false, "", ""}, NativeCalls.last("j2nSafeSetLoggedIn").args);
		assertEquals(1, NativeCalls.count("j2nSafeOnFacebookConnectCanceled"));

		login();
		// A new activity and helper are built after logging in. Restore finds the token from the
		// earlier login, which shows the token lasts across activities.
		app.destroy();
		NativeCalls.clear();
		app = Robolectric.buildActivity(FacebookActivity.class).setup();
		helper = (FacebookHelper) NativeCalls.last("j2nSafeOnCreate").args[0];
		helper.n2jRestoreSession();
		idle();
		assertArrayEquals(new Object[] {true, USER, com.facebook.FacebookActivity.LOCAL_TOKEN}, NativeCalls.last("j2nSafeSetLoggedIn").args);
		assertEquals(1, NativeCalls.count("j2nSafeOnFacebookConnectSuccesful"));
	}

	@Test
	public void expiredTokenIsDroppedAndLoginShownOnce() throws Exception {
		// The expiry at Date(0) lies in the past, so the token counts as expired.
		AccessToken.setCurrentAccessToken(new AccessToken("old", USER, Arrays.asList("public_profile"), new Date(0)));
		NativeCalls.clear();
		// Called directly rather than through n2jLogin, so the calls below are checked without
		// draining the looper.
		helper.login(false);
		assertNull(AccessToken.getCurrentAccessToken());
		// Dropping the expired token is reported as logged out and cancelled twice in a row before
		// any login screen is answered.
		assertEquals(Arrays.asList("j2nSafeSetLoggedIn", "j2nSafeOnFacebookConnectCanceled",
				"j2nSafeSetLoggedIn", "j2nSafeOnFacebookConnectCanceled"), NativeCalls.names());
		assertEquals(com.facebook.FacebookActivity.class.getName(), SdkScreens.answerNext(app.get()));
		// Only one login screen is opened; after answering it the helper counts as logged in.
		assertNull(SdkScreens.answerNext(app.get()));
		assertTrue(helper.n2jIsLoggedIn());
	}

	@Test
	public void loginWithAValidTokenReportsItWithoutAskingAgain() throws Exception {
		login();
		NativeCalls.clear();
		helper.n2jLogin();
		idle();
		// A valid token is reported as logged in without opening the login screen.
		assertNull(SdkScreens.answerNext(app.get()));
		assertArrayEquals(new Object[] {true, USER, com.facebook.FacebookActivity.LOCAL_TOKEN}, NativeCalls.last("j2nSafeSetLoggedIn").args);
		assertEquals(1, NativeCalls.count("j2nSafeOnFacebookConnectSuccesful"));
	}

	@Test
	public void cancelledLoginLeavesUserLoggedOut() throws Exception {
		// The next login screen is answered as cancelled, so no connect success is reported and
		// the helper stays logged out.
		com.facebook.FacebookActivity.cancelNextLogin();
		login();
		assertEquals(0, NativeCalls.count("j2nSafeOnFacebookConnectSuccesful"));
		assertFalse(helper.n2jIsLoggedIn());
	}

	@Test
	public void failedLoginLeavesUserLoggedOut() throws Exception {
		// The next login screen fails with the given message, and the outcome matches a cancelled
		// login.
		com.facebook.FacebookActivity.failNextLogin("network down");
		login();
		assertEquals(0, NativeCalls.count("j2nSafeOnFacebookConnectSuccesful"));
		assertFalse(helper.n2jIsLoggedIn());
	}

	@Test
	public void appEventsReachTheLogger() {
		// The events helper is handed to native code in its own creation call during activity
		// setup.
		FBEventsHelper events = (FBEventsHelper) NativeCalls.last("j2nSafeHelperCreated").args[0];
		Bundle p = new Bundle();
		p.putString("level", "3");
		events.n2jPurchaseCompleted(2.5f, "USD", "gems");
		events.n2jPurchaseCanceled(1.5f, "gold");
		events.n2jSendEvent("levelUp", p);
		idle();
		// activateApp comes first, from activity setup. Purchases log the value, the currency if
		// any, and the billing id as a parameter. Custom events log their name and bundle.
		assertEquals(Arrays.asList("activateApp", "purchase 2.5 USD Bundle[{billing=gems}]",
				"purchaseCanceled 1.5 Bundle[{billing=gold}]", "levelUp Bundle[{level=3}]"), AppEventsLogger.logged);
	}
}
