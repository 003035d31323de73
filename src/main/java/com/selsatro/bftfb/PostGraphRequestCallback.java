/*
 * Reports the outcome of a Graph post to native code through FacebookHelper.j2nSafeOnPostGraph.
 * The first argument is a failure flag. On error it is true and is followed by the error code,
 * message and type. On success it is false, with code 0 and empty strings in their place.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.selsatro.bft.Logger;
import com.selsatro.bft.Logger.Severity;

import org.json.JSONObject;

class PostGraphRequestCallback implements GraphRequest.Callback
{
	private static final String TAG = "FacebookHelper";

	PostGraphRequestCallback()
	{
	}
	
	@Override
	public void onCompleted(GraphResponse response)
	{
		JSONObject go = response.getRequest().getGraphObject();
		String id = go.optString("", "");

		FacebookRequestError error = response.getError();
		if(error != null)
		{
			int code = error.getErrorCode();
			int subcode = error.getSubErrorCode();
			String message = error.getErrorMessage();
			String type = error.getErrorType();

			Logger.Log(Severity.ERROR, TAG, "Posting failed with code " + code + ", subcode " + subcode + ": " + message);
			
			FacebookHelper.j2nSafeOnPostGraph(true, code, id, message, type);
		}
		else
		{
			FacebookHelper.j2nSafeOnPostGraph(false, 0, id, "", "");
		}
	}
}
