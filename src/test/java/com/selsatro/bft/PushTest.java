/*
 * Covers push messages and registration tokens. A push broadcast reaches the local listener
 * service, which posts a notification only while the game activity is paused. Tapping the
 * notification carries the push ref back to the game. The older GCM client replaces the same
 * notification. Two further tests check that a new token, or an old-client registration, ends up
 * where native code reads it.
 */
package com.selsatro.bft;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;
import com.selsatro.start.NotifyPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * One application instance is shared by all helpers in a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The intent is built the way a push arrives: the receive action, limited to this package,
     * with sender, title, message, sound and a ref used to identify the push.
     */
    private Intent pushIntent(String ref) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "sender").putExtra("title", "Attack!").putExtra("message", "Under attack")
                .putExtra("sound", "default").putExtra("ref", ref);
    }

    /** A push broadcast goes through TRPushReceiver to GCMLocalListenerService, as Android delivers it. */
    private void push(String ref) {
        // Clearing first makes sure getNextStartedService returns the service started by this
        // push, not an earlier one.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(pushIntent(ref));
        shadowOf(Looper.getMainLooper()).idle();
        // The started service is not run automatically, so it is built from the recorded intent
        // and given one start command.
        Robolectric.buildService(GCMLocalListenerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    @Test
    public void pushIsShownOnlyWhileTheGameIsPaused() {
        ActivityController<FacebookActivity> game = Robolectric.buildActivity(FacebookActivity.class).setup();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        push("in-front");
        // While the activity is resumed, a push posts nothing under id 0.
        assertNull(nm.getNotification(0));

        game.pause();
        push("r42");
        // The notification's tap intent marks itself with GCM=notify and carries the push ref as
        // gcmRef.
        Intent onTap = shadowOf(nm.getNotification(0).contentIntent).getSavedIntent();
        assertEquals("notify", onTap.getStringExtra("GCM"));
        assertEquals("r42", onTap.getStringExtra("gcmRef"));
        // The notification uses the custom small layout.
        assertEquals(R.layout.custom_notification_small, nm.getNotification(0).contentView.getLayoutId());

        // The old GCM client shows a paused push too, in place of the one before.
        NotifyPart.runIntentService(GCMIntentService.class,
                pushIntent("old7").putExtra("title", "Shield down").setClass(app, GCMIntentService.class));
        assertEquals("Shield down", nm.getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("old7", shadowOf(nm.getNotification(0).contentIntent).getSavedIntent().getStringExtra("gcmRef"));
        // Both clients post under id 0, so the old client's notification replaces the earlier one
        // and only one remains.
        assertEquals(1, nm.size());
    }

    @Test
    public void collectedTokenIsKeptForNativeCode() {
        // Resetting the stored id to empty means a non-empty value afterwards proves a token was
        // collected in this test.
        ReflectionHelpers.setStaticField(GCMRegistrationIntentService.class, "RegistrationId", "");
        Robolectric.buildActivity(FacebookActivity.class).setup();
        shadowOf(app).clearStartedServices();
        // Collecting a token starts the registration service, which is then run synchronously.
        FCMLocalListenerService.collectToken();
        NotifyPart.runIntentService(GCMRegistrationIntentService.class, shadowOf(app).getNextStartedService());
        assertFalse(GCMRegistrationIntentService.n2jGetRegistrationId().isEmpty());
    }

    @Test
    public void oldGcmClientHandsItsRegistrationToNativeCode() {
        NativeCalls.clear();
        shadowOf(app).clearStartedServices();
        // Register starts GCMIntentService, which the test then runs synchronously.
        GCMIntentService.Register("0", "sender", app);
        NotifyPart.runIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService());
        // The token handed to native code must match what GCMRegistrar holds for the app.
        assertEquals(GCMRegistrar.getRegistrationId(app), NativeCalls.last("GcmTokenCallback").args[0]);
    }
}
