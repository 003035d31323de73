/*
 * Handles the Graph response for the user's own profile and passes its "id" field to native code
 * through j2nSafeSetSelfInfo. A response error is logged and native code is not called.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.selsatro.bft.Logger;

import org.json.JSONObject;

class SelfInfoRequestCallback implements GraphRequest.Callback {
	
	@Override
    public void onCompleted(GraphResponse response) {
		Logger.Log(Logger.Severity.DEBUG, FacebookHelper.TAG, "self info request completed");

		// On an error, the codes and message are logged and native code gets no self info.
		FacebookRequestError error = response.getError();
		if (error != null) {
			Logger.Log(Logger.Severity.ERROR, FacebookHelper.TAG, "self info request failed with code " + error.getErrorCode() + ", subcode " + error.getSubErrorCode() + ": " + error.getErrorMessage());
			return;
		}
		
		// A missing body or "id" field throws; the exception is printed and native code is not
		// called.
		try {
			JSONObject data = response.getJSONObject();
			String id = data.getString("id");
			Logger.Log(Logger.Severity.DEBUG, FacebookHelper.TAG, "self info: id " + id);
			FacebookHelper.j2nSafeSetSelfInfo(id);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
