/*
 * IntentService that fetches a GCM registration token on its worker thread and keeps it in a
 * static field that native code reads through n2jGetRegistrationId. start queues the service;
 * until a token arrives, or if fetching fails, the getter returns the empty string.
 */
package com.selsatro.bft;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class GCMRegistrationIntentService extends IntentService 
{  
	private static final String SERVICE_NAME = "GCMRegistrationIntentService";

	private final String TAG = "GCMRegIntentService";

	private static String RegistrationId = "";

	public static String n2jGetRegistrationId() { return RegistrationId; }

	public static void start( Context context )
	{
		Intent intent = new Intent( context, GCMRegistrationIntentService.class );
		context.startService( intent );
	}

	public GCMRegistrationIntentService() 
	{
		super( SERVICE_NAME );
	}

	@Override
	protected void onHandleIntent( Intent intent ) 
	{
		try 
		{
			// Locks on a constant string, which is interned, so token fetches within one process
			// run one at a time.
			synchronized( SERVICE_NAME )
			{
				InstanceID instanceID = InstanceID.getInstance( this );
				RegistrationId = instanceID.getToken( "YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null );
			}

			Log.d(TAG, "GCM Registration Token: " + RegistrationId );
		} 
		catch (Exception e) 
		{
			Log.d(TAG, "Failed to complete token refresh", e);
		}
	}
}
