/*
 * IntentService that turns an intent's extras (title, message, id, sound, iconResourceId) into a
 * system notification. Tapping the notification opens ThroneRush with a synthesized back stack.
 * Posting again with the same id replaces the earlier notification.
 */
package com.selsatro.bftlib;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

public class NotificationService extends IntentService {

	final static String TAG = "ThroneRush: NotificationService";
	
	public NotificationService() {
		super("NotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	    String title = intent.getStringExtra("title");
	    String message = intent.getStringExtra("message");
	    // Without an id extra, every notification uses 0 and replaces the previous one.
	    int id = intent.getIntExtra("id", 0);
	    long when = intent.getLongExtra("id", System.currentTimeMillis());
	    String sound = intent.getStringExtra("sound");
	    // -1 is the no-icon value; in that case no small icon is set on the builder.
	    int icon = intent.getIntExtra("iconResourceId", -1);

	    NotificationCompat.Builder builder =
	    		new NotificationCompat.Builder(this)
	    		.setContentTitle(title)
	    		.setContentText(message)
	    		.setWhen(when);
	    if (icon != -1)
	    	builder.setSmallIcon(icon);
	    String log = "Notification set: '" + title + "', '" + message + "', id " + id;
	    
	    // With a null sound extra the lookup is skipped and soundId stays 0, leaving the
	    // default sound.
	    int soundId = sound == null ? 0 : getResources().getIdentifier(sound, "raw", getPackageName());
	    if (soundId != 0)
	    {
    	    Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + soundId);
    	    builder.setSound(soundUri);
    	    log += ", sound '" + sound + "', URI '" + soundUri.toString() + "'";
	    }

	    Log.d(TAG, log);
	    
	    // Creates an explicit intent for an Activity in your app
	    Intent resultIntent = new Intent(this, ThroneRush.class);
	    // TaskStackBuilder adds the parent activities declared in the manifest, so pressing back
	    // from ThroneRush follows that hierarchy.
	    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	    stackBuilder.addParentStack(ThroneRush.class);
	    stackBuilder.addNextIntent(resultIntent);
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and refreshes its
	    // extras.
	    PendingIntent resultPendingIntent =
	            stackBuilder.getPendingIntent(
	                0,
	                PendingIntent.FLAG_UPDATE_CURRENT
	            );
	    builder.setContentIntent(resultPendingIntent);
	    NotificationManager mNotificationManager =
	        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    // If id is the same, update existing notification
	    mNotificationManager.notify(id, builder.build());
	}
}
