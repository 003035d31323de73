/*
 * Reports the result of a multi-recipient game request dialog to native code. Success calls
 * j2nSafeOnMassRequested, while cancel and error both call j2nSafeOnMassRequestCanceled, so native
 * code cannot tell a user cancel from a failure except through the log.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.selsatro.bft.Logger;
import com.selsatro.bft.Logger.Severity;

class MassRequestCallback implements FacebookCallback<GameRequestDialog.Result>
{
	private static final String TAG = "FacebookHelper";

	@Override
	public void onSuccess(GameRequestDialog.Result result)
	{
		Logger.Log(Severity.DEBUG, TAG, "Mass request completed");
		FacebookHelper.j2nSafeOnMassRequested();
	}

	@Override
	public void onCancel()
	{
		Logger.Log(Severity.WARNING, TAG, "Mass request canceled");
		FacebookHelper.j2nSafeOnMassRequestCanceled();
	}

	@Override
	public void onError(FacebookException ex)
	{
		Logger.Log(Severity.ERROR, TAG, "Mass request error: " + ex.getMessage());
		FacebookHelper.j2nSafeOnMassRequestCanceled();
	}

}
