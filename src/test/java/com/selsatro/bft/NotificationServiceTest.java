/*
 * Runs the notification service synchronously with a title, message, id, sound name and icon, then
 * reads back what was posted under that id. It checks that the content reaches the notification,
 * that "default" gives the system notification sound, and that an unknown sound name or a missing
 * one gives a silent notification.
 */
package com.selsatro.bft;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.selsatro.start.NotifyPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * The notification is posted under the id taken from the extra, so each test reads it back
     * with the same id.
     */
    private Notification post(int id, String sound) {
        Context app = RuntimeEnvironment.getApplication();
        NotifyPart.runIntentService(NotificationService.class, new Intent(app, NotificationService.class)
                .putExtra("title", "Troops ready").putExtra("message", "Army trained").putExtra("id", id)
                .putExtra("sound", sound).putExtra("iconResourceId", R.drawable.icon));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void postsTheNotificationItWasStartedWith() {
        Notification n = post(7, "default");
        assertEquals("Troops ready", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Army trained", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertNotNull(n.contentIntent);
        // The sound name "default" maps to the platform's default notification sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
    }

    @Test
    public void anUnknownRawSoundNameGivesNoSound() {
        // A sound name with no matching sound leaves the notification silent rather than failing
        // the post.
        assertNull(post(2, "no_such_sound").sound);
    }

    @Test
    public void aNotificationWithoutASoundExtraIsPostedSilent() {
        // A missing sound extra is also posted silently.
        assertNull(post(3, null).sound);
    }
}
