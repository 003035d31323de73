/*
 * Handles GCM push registration and incoming push messages. Register either reuses a registration
 * ID already stored by GCMRegistrar or starts a new registration. In both cases the token reaches
 * native code through GcmTokenCallback, directly from Register or later from onRegistered.
 * onMessage posts a notification only while ThroneRush reports it is paused. The notification
 * relaunches the app's launch activity with a "GCM"="notify" extra and the message reference.
 */
package com.selsatro.bft;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService
{
	static
	{
		Log.d(TAG, "static GCMIntentService");
	}

	/**
	 * GCMRegistrar returns an empty string when nothing is stored. In that case registration is
	 * asynchronous and the ID arrives through onRegistered. projectNumber is not read.
	 */
	public static void Register(String projectNumber, String senderId, Context mContext)
	{
	    // obtain registration ID if it exists already
	    final String newRegId = GCMRegistrar.getRegistrationId(mContext);

	    if (newRegId.equals(""))
	    {
	    	Log.d(TAG, "registering in gcm...");
	        GCMRegistrar.register(mContext, senderId);
	    } else {
	    	GcmTokenCallback(newRegId);
	    }        
	}
	public static int AndroidNotificationCreate(Context mContext, String title, String message, String sound, String msg_ref, long when)
	{
		Log.v(TAG, "AndroidNotificationCreate()");
		String ns = Context.NOTIFICATION_SERVICE; 
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(ns); 
		int nextId=0; 

		// when is the notification's timestamp; onMessage passes the current time.
		Notification notification = new Notification(R.drawable.icon, "", when); 
		// The sound name is looked up as a raw resource in this app's package. getIdentifier
		// returns 0 when there is no match, and then no custom sound is attached.
		if(sound != null && sound.length() > 0)
		{
			String packageName = mContext.getPackageName(); 
			int soundId = mContext.getResources().getIdentifier(sound, "raw", packageName); 
			if(soundId != 0)
				notification.sound = Uri.parse("android.resource://" + packageName + "/" + soundId);
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 

		PackageManager pm = mContext.getPackageManager();
		Intent intentToRun = pm.getLaunchIntentForPackage(mContext.getPackageName());

		// SINGLE_TOP delivers the intent to an existing instance at the top of the task instead of
		// stacking a new one.
		intentToRun.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);           
		intentToRun.putExtra("GCM", "notify").putExtra("gcmRef", msg_ref); 

		// With request code 0 and FLAG_CANCEL_CURRENT, each call cancels the previous pending
		// intent and replaces it, so the extras from the latest message win.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intentToRun, PendingIntent.FLAG_CANCEL_CURRENT); 

		// The builder takes only the sound URI from the Notification built above, then replaces
		// that object.
		notification = new Notification.Builder(mContext).setSmallIcon(R.drawable.icon).setTicker("").setWhen(when)
				.setContentTitle(title).setContentText(message).setContentIntent(pIntent)
				.setSound(notification.sound).setAutoCancel(true).getNotification();
		notification.number++; 
		// nextId is always 0, so each push notification replaces the previous one, and callers
		// always get 0 back.
		notificationManager.notify(nextId, notification); 
		return nextId;
	}
	
    @Override
    protected void onError(Context context, String errorId) 
    {
        Log.i(TAG, "Received error: " + errorId);
    }

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		Log.i(TAG, "GCMIntentService::onMessage");
		
		// Messages that arrive while the game is not paused are only logged.
		if (ThroneRush.IsPaused())
		{
			String title = intent.getExtras().getString("title");
			String message = intent.getExtras().getString("message");
			String sound = intent.getExtras().getString("sound");
			String ref = intent.getExtras().getString("ref");
			AndroidNotificationCreate(context, title, message, sound, ref, System.currentTimeMillis());
		}
	}
	
	protected native static void GcmTokenCallback(String token);

	@Override
	protected void onRegistered(Context context, String regId) 
	{
        Log.i(TAG, "Device registered: regId = " + regId);
        // Delivers the token to native code after a fresh registration, the path Register starts
        // when no ID is stored.
        GcmTokenCallback(regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) 
	{}	
}
