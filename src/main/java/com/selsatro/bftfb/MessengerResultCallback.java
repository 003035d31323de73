/*
 * Logs the outcome of a Messenger share: success at debug level, cancel as a warning and errors
 * with the exception message, and no result reaches native code or any caller.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.selsatro.bft.Logger;
import com.selsatro.bft.Logger.Severity;

class MessengerResultCallback implements FacebookCallback<Sharer.Result>
{
	private static final String TAG = "FacebookHelper";

	@Override
	public void onSuccess(Sharer.Result result)
	{
		Logger.Log(Severity.DEBUG, TAG, "Messenger invite succeed");
	}

	@Override
	public void onCancel()
	{
		Logger.Log(Severity.WARNING, TAG, "Messenger invite canceled");
	}

	@Override
	public void onError(FacebookException ex)
	{
		Logger.Log(Severity.ERROR, TAG, "Messenger invite failed: " + ex.getMessage());
	}

}
