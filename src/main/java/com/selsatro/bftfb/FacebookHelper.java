/*
 * Bridges native game code and the Facebook SDK. The constructor creates the callback manager,
 * starts token and profile trackers, notifies native code, and activates event logging through
 * FBEventsHelper. Login and session restore run on the UI thread and report state to native code
 * through static native methods. TokenTracker and UserTracker push later changes the same way.
 * Activity results must be passed to onResult so the SDK can finish logins, and onDestroy stops
 * both trackers.
 */
package com.selsatro.bftfb;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.selsatro.bft.Logger;
import com.selsatro.bft.ThroneRush;

import org.json.JSONObject;

import java.util.ArrayList;

public class FacebookHelper implements ThroneRush.SocialNetwork {
	final static String TAG = "FacebookHelper";
	final static String fbAppId = "YOUR_FACEBOOK_APP_ID";
	private final static boolean shouldCheckConsent = false;
	
	private ThroneRush activity = null;
	
	/**
	 * Receives SDK activity results through onResult; without that forwarding, login results never
	 * reach LoginResultCallback.
	 */
	CallbackManager callbackManager = null;
	private TokenTracker tokenTracker = null;
	private UserTracker userTracker = null; 
	
	private FBEventsHelper m_fbEventsHelper = null;
	/**
	 * This is set on the first onResume and is never cleared in this class.
	 */
	private boolean m_resumed = false;
	
	public FacebookHelper(ThroneRush a) {
		activity = a;
		callbackManager = CallbackManager.Factory.create();
		tokenTracker = new TokenTracker();
		tokenTracker.startTracking();
		userTracker = new UserTracker();
		userTracker.startTracking();
		
		// Native code is notified after the trackers start but before the events helper exists.
		j2nSafeOnCreate();
		
		m_fbEventsHelper = new FBEventsHelper(a);
		// The events helper is not stored until this point, so onAppLaunch can only activate
		// logging from here on.
		onAppLaunch();
	}
	
	public void onRegistration() { 
		if (null != m_fbEventsHelper) m_fbEventsHelper.SendEvent("Registration");
	}
	
	public void onTutorialFinished() 
	{
		if (null != m_fbEventsHelper) m_fbEventsHelper.SendEvent("TutorialFinished");
	}
	
	public void onAppLaunch() 
	{
		Logger.Log(Logger.Severity.WARNING, TAG, "onAppLaunch");
		if (null != m_fbEventsHelper) m_fbEventsHelper.ActivateApp();
	}
	
	public void onPostStatistic(String eventName, float amount, String params) {		
	}
	
	public void onSaveInstanceState(Bundle outState) {
	}
	
	public void onActivityCreate(Bundle savedInstanceState) {
	}

	/**
	 * This is the native entry for login; it is posted to the UI thread because LoginManager may
	 * open login UI.
	 */
	public void n2jLogin() {
		activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
        	  login(false);
          }
        });
	}
	
	/**
	 * With a valid token, login reports the session to native code and returns without opening UI.
	 * With an expired token, it logs out and tries once more, using isRetry to stop recursion.
	 * With no token, it reports logged-out and then starts the SDK login flow.
	 */
	public void login(final boolean isRetry) {
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			if (accessToken.isExpired()) {
				Logger.Log(Logger.Severity.INFO, TAG, "Token expired");
				// Logging out clears the current token, so the retry re-reads the token state from
				// scratch.
				LoginManager.getInstance().logOut();
				if (!isRetry) {
					login(true);
				} else {
					// If the token is still expired on the retry, native code sees a logged-out,
					// canceled state instead of a further attempt.
					j2nSafeSetLoggedIn(false, "", "");
					j2nSafeOnFacebookConnectCanceled();
				}
				return;
			} else {
				// Permissions are sent before the logged-in flag, so native code has them when it
				// learns of the session.
				j2nSafeHandleSessionEstablishedPermissions(accessToken.getPermissions().toArray());
				j2nSafeSetLoggedIn(true, accessToken.getUserId(), accessToken.getToken());
				j2nSafeOnFacebookConnectSuccesful();
				return;
			}
		} else {
			// Native code is told the user is logged out before the login UI starts; a successful
			// login later reaches native code through TokenTracker.
			j2nSafeSetLoggedIn(false, "", "");
			j2nSafeOnFacebookConnectCanceled();
		}
		
		Logger.Log(Logger.Severity.INFO, TAG, "login");
		LoginManager loginManager = LoginManager.getInstance();		
		// LoginResultCallback only logs the outcome; session state comes from the token tracker.
		loginManager.registerCallback(callbackManager, new LoginResultCallback());
		// The login requests an empty list of read permissions.
		loginManager.logInWithReadPermissions(activity, new ArrayList<String>());
	}
	
	static native void j2nSafeCheckConsent();
	
	static native void j2nSafeOnFacebookConnectSuccesful();
    static native void j2nSafeOnFacebookConnectCanceled();
    
    public void n2jInitPlatform() {
    }
	
	public void n2jLogout() {
		activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
        	Logger.Log(Logger.Severity.INFO, TAG, "logout");
        	LoginManager loginManager = LoginManager.getInstance();
    		loginManager.logOut();
          }
        });
	}
	
	public boolean n2jIsLoggedIn() {
		return isLoggedIn();
	}
	
	/**
	 * Any current token counts as logged in, including an expired one; login and n2jRestoreSession
	 * check expiry separately.
	 */
	public boolean isLoggedIn() {
    	final AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	return accessToken != null;
	}

	/**
	 * Unlike n2jLogin, n2jRestoreSession never opens login UI when there is no token; only an
	 * expired token leads into login(false).
	 */
	public void n2jRestoreSession() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Logger.Log(Logger.Severity.INFO, TAG, "restore session");
				final AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken != null) {
					if (accessToken.isExpired()) {
						Logger.Log(Logger.Severity.INFO, TAG, "Token expired");
						login(false);
						return;
					} else {
						j2nSafeHandleSessionEstablishedPermissions(accessToken.getPermissions().toArray());
						j2nSafeSetLoggedIn(true, accessToken.getUserId(), accessToken.getToken());
						j2nSafeOnFacebookConnectSuccesful();
					}
				} else {
					j2nSafeSetLoggedIn(false, "", "");
					j2nSafeOnFacebookConnectCanceled();
				}
			}
		});
	}
	
	static native void j2nSafeHandleSessionEstablishedPermissions(Object[] permissions);
	static native void j2nSafeSetLoggedIn(boolean loggedIn, String userId, String token);
	static native void j2nSafeOnGotId(String userId);
	static native void j2nSafeOnGotRefId(String userId);
	static native void j2nSafeSetSelfInfo(String userId);
	static native void j2nSafeOnPostGraph(boolean isError, int code, String id, String message, String type);
	static native void j2nSafeAddFriends(Object[] friends);
	static native void j2nSafeOnSingleRequested();
	static native void j2nSafeOnSingleRequestCanceled();
	static native void j2nSafeOnMassRequested();
	static native void j2nSafeOnMassRequestCanceled();
	
	/**
	 * Posts the story to the Graph path once the publish permission is granted; the outcome goes to
	 * native code through PostGraphRequestCallback.
	 */
	void doPostGraph(String url, String story, JSONObject signedRequest) {
		Logger.Log(Logger.Severity.INFO, TAG, "post " + story + " to " + url);
		GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), url, signedRequest, new PostGraphRequestCallback()).executeAsync();
	}
	
	/**
	 * When logged out this does nothing. Otherwise it passes the user id to native code on the
	 * calling thread.
	 */
	public void n2jRequestId() {
		if (!isLoggedIn()) return;
		
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		j2nSafeOnGotId(accessToken.getUserId());
	}
	
	public boolean haveTaskInProgress() {
		return false;
	}
	
	@Override
	public void onResult(final int requestCode, final int resultCode, final Intent data) {
		// The callback manager returns true only for results that belong to the SDK; other results
		// are ignored here.
		boolean handled = callbackManager.onActivityResult(requestCode, resultCode, data);
		if (handled) {
			Logger.Log(Logger.Severity.INFO, TAG, "Got activity result with request code " + requestCode + ", result code " + resultCode);
		}
	}

	@Override
	public void onResume() {
		if (!m_resumed) {
			m_resumed = true;
		}
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public void onStop() { }

	@Override
	public void onDestroy() {
		// Stopping the trackers ends token and profile change callbacks into native code after the
		// activity is gone.
		if (tokenTracker != null) tokenTracker.stopTracking();
		if (userTracker != null) userTracker.stopTracking();
	}

	native void j2nSafeOnCreate();
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {}
	
	/**
	 * Probes the package manager for the named package; any exception, including not-found, yields
	 * false.
	 */
	private boolean isFacebookInstalled() {
		boolean appInstalled = false;
		try {
		    activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
		    appInstalled = true;
		} catch (Exception e) {
			
		}
		return appInstalled;
	}
}
