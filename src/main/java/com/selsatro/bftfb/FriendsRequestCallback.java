/*
 * Turns a completed Graph friends request into rows for native code. A failed response is logged
 * with its code, subcode and message and goes no further. A successful one is parsed into one
 * entry per friend, and the whole array is handed to FacebookHelper.j2nSafeAddFriends.
 */
package com.selsatro.bftfb;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.selsatro.bft.Logger;
import com.selsatro.bft.Logger.Severity;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendsRequestCallback implements GraphRequest.Callback
{
	private static final String TAG = "FacebookHelper";

	private boolean installed;
	private String whichFriends;
	
	/**
	 * The installed flag picks the log label and is copied into every row; for example, true gives
	 * "Playing" and a last column of "true".
	 */
	FriendsRequestCallback(boolean installed)
	{
		this.installed = installed;
		this.whichFriends = installed ? "Playing" : "Invitable";
	}
	
	@Override
	public void onCompleted(GraphResponse response)
	{
		Logger.Log(Severity.DEBUG, TAG, "" + whichFriends + " friends request completed");
		
		FacebookRequestError error = response.getError();
		if(error != null)
		{
			int code = error.getErrorCode();
			int subcode = error.getSubErrorCode();
			String message = error.getErrorMessage();
			Logger.Log(Severity.ERROR, TAG, "" + whichFriends + " friends request failed with code " + code + ", subcode " + subcode + ": " + message);
		}
		else
		{
			try
			{
				JSONArray data = response.getJSONObject().getJSONArray("data");
				Logger.Log(Severity.DEBUG, TAG, "Friends array size: " + data.length());
				
				Object[] friends = new Object[data.length()];
				for(int i = 0; i < data.length(); ++i)
				{
					JSONObject e = data.getJSONObject(i);
					// Each row holds five strings in fixed order: id, name, gender or empty,
					// picture URL and the installed flag. The id, the name and the nested picture
					// URL are required, so one missing key throws and the whole batch is dropped.
					friends[i] = new Object[] { 
						e.getString("id"),
						e.getString("name"),
						e.optString("gender", ""),
						e.getJSONObject("picture").getJSONObject("data").getString("url"),
						installed ? "true" : "false",
						};
				}
				
				FacebookHelper.j2nSafeAddFriends(friends);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
