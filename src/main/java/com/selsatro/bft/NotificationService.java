/*
 * Posts one system notification for each intent this service handles on its worker thread, built
 * from the intent's title, message, id, sound and icon extras. The sound extra picks either the
 * default notification sound or a raw resource named by it. Tapping the notification opens
 * ThroneRush on top of its declared parent stack.
 */
package com.selsatro.bft;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

public class NotificationService extends IntentService {
  static final String TAG = "ThroneRush: NotificationService";

  public NotificationService() {
    super("NotificationService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    String title = intent.getStringExtra("title");
    String text = intent.getStringExtra("message");
    // Without an id extra the id is 0, so such notifications replace one another.
    int id = intent.getIntExtra("id", 0);
    long when = intent.getLongExtra("id", System.currentTimeMillis());
    String sound = intent.getStringExtra("sound");
    // The value -1 marks a missing icon extra, and then no small icon is set on the builder.
    int smallIcon = intent.getIntExtra("iconResourceId", -1);

    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(this).
            setContentTitle(title).setContentText(text).
            setWhen(when);
    if (smallIcon != -1) {
      builder.setSmallIcon(smallIcon);
    }

    String logMsg = "Notification set: '" + title + "', '" + text + "', id " + id;
    // The literal "default" selects the system notification sound. Any other value is looked up as
    // a raw resource name; without a sound extra no sound is set.
    if ("default".equals(sound)) {
      Uri defSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      builder.setSound(defSound, AudioManager.STREAM_NOTIFICATION);
      logMsg += ", sound '" + sound + "', URI '" + defSound.toString() + "'";
    } else if (sound != null) {
      // getIdentifier returns 0 when no raw resource has that name, and the notification is then
      // posted without a sound.
      int soundResourceId = getResources().getIdentifier(sound, "raw", getPackageName());
      if (soundResourceId != 0) {
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() +
            "/" + soundResourceId);
        builder.setSound(soundUri);
        logMsg += ", sound '" + sound + "', URI '" + soundUri.toString() + "'";
      }
    }

    Log.d(TAG, logMsg);

    Intent activityOnTap = new Intent(this, ThroneRush.class);
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
    stackBuilder.addParentStack(ThroneRush.class);
    stackBuilder.addNextIntent(activityOnTap);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every notification and
    // refreshes its extras each time.
    builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
    NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Posting with an id that is already shown replaces that notification instead of adding
    // another.
    mNotificationManager.notify(id, builder.build());
  }
}
