/*
 * Holds the arguments of a pending post while publish permission is requested, then posts only if
 * the login result actually includes publish_actions.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.selsatro.bft.Logger;
import com.selsatro.bft.Logger.Severity;

import org.json.JSONObject;

class PublishResultCallback implements FacebookCallback<LoginResult>
{
	private static final String TAG = "FacebookHelper";

	/**
	 * The owner and the post arguments are set once in the constructor and passed unchanged to
	 * owner.doPostGraph.
	 */
	private FacebookHelper owner = null;
	private String url = null;
	private String story = null;
	private JSONObject signedRequest = null;

	public PublishResultCallback(FacebookHelper owner, String url, String story, JSONObject signedRequest)
	{
		this.owner = owner;
		this.url = url;
		this.story = story;
		this.signedRequest = signedRequest;
	}

	@Override
	public void onSuccess(LoginResult result)
	{
		Logger.Log(Severity.DEBUG, TAG, "Request publish permission succeed");
		// A successful login can still lack the permission. In that case, as on cancel or error,
		// the post is dropped with only a log line, and nothing reaches native code.
		if(!result.getAccessToken().getPermissions().contains("publish_actions"))
		{
			Logger.Log(Severity.WARNING, TAG, "Requested publish permission not granted");
		}
		else
		{
			owner.doPostGraph(this.url, this.story, this.signedRequest);
		}
	}

	@Override
	public void onCancel()
	{
		Logger.Log(Severity.WARNING, TAG, "Request publish permission canceled");
	}

	@Override
	public void onError(FacebookException ex)
	{
		Logger.Log(Severity.ERROR, TAG, "Request publish permission error: " + ex.getMessage());
	}
}
