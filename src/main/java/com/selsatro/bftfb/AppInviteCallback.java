/*
 * Receives the outcome of an app invite dialog and only logs it: success at debug level, cancel as
 * a warning and errors with the exception message, with nothing passed back to native code.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;
import com.selsatro.bft.Logger;
import com.selsatro.bft.Logger.Severity;

class AppInviteCallback implements FacebookCallback<AppInviteDialog.Result>
{
	private static final String TAG = "FacebookHelper";

	@Override
	public void onSuccess(AppInviteDialog.Result result)
	{
		Logger.Log(Severity.DEBUG, TAG, "AppInvite succeed");
	}
	
	@Override
	public void onCancel()
	{
		Logger.Log(Severity.WARNING, TAG, "AppInvite canceled");
	}
	
	@Override
	public void onError(FacebookException ex)
	{
		Logger.Log(Severity.ERROR, TAG, "AppInvite failed: " + ex.getMessage());
	}
}
