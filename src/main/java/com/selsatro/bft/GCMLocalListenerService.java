/*
 * Turns incoming GCM push messages into local status bar notifications, but only while ThroneRush
 * reports the game as paused. onMessageReceived takes title, message, sound and ref from the
 * payload and passes them to the static AndroidNotificationCreate, which can also be called
 * directly with a context. The notification reopens the app's launch activity with GCM and gcmRef
 * extras, uses a custom small layout, and plays the default sound, a raw resource or nothing.
 */
package com.selsatro.bft;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMLocalListenerService extends GcmListenerService
{
	private static final String TAG = "ThroneRush: [GCService]";
	private static final String CHANNEL_ID = "ThroneRush";

	@Override
	public void onMessageReceived( String from, Bundle data )
	{
		Log.d(TAG, "GCM onMessage " + data.toString());
		// While the game is not paused the message is dropped and nothing is shown.
		if(!ThroneRush.IsPaused())
			return;

		AndroidNotificationCreate(
				this,
				data.getString("title"),
				data.getString("message"),
				data.getString("sound"),
				data.getString("ref"),
				System.currentTimeMillis()
		);
	}

	public static int AndroidNotificationCreate( Context context, String title, String textMessage, String sound, String ref, long when )
	{
		// Every notification uses id 0 and request code 0, so each new one replaces the previous
		// notification, and FLAG_CANCEL_CURRENT replaces its pending intent.
		int id = 0;

		Log.d(TAG, "AndroidNotificationCreate() sound = |" + sound + "|");

		String notificationRef = "notify";

		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("GCM", notificationRef).putExtra("gcmRef", ref);

		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Notification channels exist from Android O; creating a channel that already exists does
		// not add another, so this can run for every notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getString(R.string.app_name);
			String description = context.getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name,importance);
			channel.setDescription(description);
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}

		RemoteViews customNotificationView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_small);
		customNotificationView.setTextViewText(R.id.notification_title, title);
		customNotificationView.setTextViewText(R.id.notification_text, textMessage);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setContentIntent(contentIntent)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setSmallIcon(R.drawable.ic_stat_notify)
				.setAutoCancel(true)
				.setWhen(when)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setCustomContentView(customNotificationView)
				.setContent(customNotificationView);

		// Null or empty means no sound is set; "default" uses the system notification sound; any
		// other name is looked up as a raw resource, so "coin" would play res/raw/coin if it
		// exists, and an unknown name gets no sound.
		if( sound != null && 0 < sound.length() )
		{
			if( sound.equals( "default" ) )
			{
				builder.setSound(
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
					AudioManager.STREAM_NOTIFICATION
				);
			}
			else
			{
				String packageName = context.getPackageName();
				int resID = context.getResources().getIdentifier(sound, "raw", packageName);
				if( 0 != resID )
				{
					builder.setSound(
						Uri.parse( "android.resource://" + packageName + "/" + resID )
					);
				}
			}
		}

		Notification notification = builder.build();

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);

		// Returns the id used, which is always 0.
		return id;
	}
}
