/*
 * Receives the result of the SDK login started by FacebookHelper.login and only logs it. Session
 * state reaches native code separately through TokenTracker.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.selsatro.bft.Logger;

class LoginResultCallback implements FacebookCallback<LoginResult> {
	
	@Override
    public void onSuccess(LoginResult loginResult) {
		Logger.Log(Logger.Severity.DEBUG, FacebookHelper.TAG, "Login succeed");
    }

	@Override
    public void onCancel() {
		Logger.Log(Logger.Severity.WARNING, FacebookHelper.TAG, "Login canceled");
    }

	@Override
    public void onError(FacebookException exception) {
    	// Only the exception message is logged; nothing is reported to native code here.
    	Logger.Log(Logger.Severity.ERROR, FacebookHelper.TAG, "Login error: " + exception.getMessage());
    }
}
