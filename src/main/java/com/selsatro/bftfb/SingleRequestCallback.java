/*
 * Reports the result of a single-recipient game request dialog to native code. Success calls
 * j2nSafeOnSingleRequested, while cancel and error both call j2nSafeOnSingleRequestCanceled, so
 * native code sees those two end states as the same.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.selsatro.bft.Logger;
import com.selsatro.bft.Logger.Severity;

class SingleRequestCallback implements FacebookCallback<GameRequestDialog.Result>
{
	private static final String TAG = "FacebookHelper";

	@Override
	public void onSuccess(GameRequestDialog.Result result)
	{
		Logger.Log(Severity.DEBUG, TAG, "Single request completed");
		FacebookHelper.j2nSafeOnSingleRequested();
	}

	@Override
	public void onCancel()
	{
		Logger.Log(Severity.WARNING, TAG, "Single request canceled");
		FacebookHelper.j2nSafeOnSingleRequestCanceled();
	}

	@Override
	public void onError(FacebookException ex)
	{
		Logger.Log(Severity.ERROR, TAG, "Single request error: " + ex.getMessage());
		FacebookHelper.j2nSafeOnSingleRequestCanceled();
	}
}
