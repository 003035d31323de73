/*
 * Mirrors every change of the SDK's current access token to native code, using the same sequence
 * of calls as FacebookHelper.login.
 */
package com.selsatro.bftfb;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.selsatro.bft.Logger;

class TokenTracker extends AccessTokenTracker {
	
	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
		Logger.Log(Logger.Severity.DEBUG, FacebookHelper.TAG, "Token changed");
		// A new token sends its permissions, the logged-in state with user id and token, and a
		// success notice. A null token, as after logout, sends a logged-out state with empty
		// strings and a cancel notice.
		if (currentToken != null) {
			FacebookHelper.j2nSafeHandleSessionEstablishedPermissions(currentToken.getPermissions().toArray());
			FacebookHelper.j2nSafeSetLoggedIn(true, currentToken.getUserId(), currentToken.getToken());
			FacebookHelper.j2nSafeOnFacebookConnectSuccesful();
		} else {
			FacebookHelper.j2nSafeSetLoggedIn(false, "", "");
			FacebookHelper.j2nSafeOnFacebookConnectCanceled();
		}
	}
};
