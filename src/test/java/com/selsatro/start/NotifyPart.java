/*
 * Exercises the app's notification, push, rating, referrer and connectivity code inside
 * Robolectric, and prints what each step leaves behind: notifications in the shadow
 * NotificationManager, started services and activities, stored preferences and NativeCalls'
 * record. Services the app starts are taken from the shadow application's started-service list.
 * That list is cleared before each step, so getNextStartedService returns the service that step
 * started. Intent services then run on the test thread through runIntentService. Broadcasts need a
 * main-looper idle before their effects can be read.
 */
package com.selsatro.start;

import android.app.Application;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.RatingBar;


import com.selsatro.bft.FCMLocalListenerService;
import com.selsatro.bft.GCMIntentService;
import com.selsatro.bft.GCMLocalListenerService;
import com.selsatro.bft.GCMRegistrationIntentService;
import com.selsatro.bft.NewAppRater;
import com.selsatro.bft.NotificationService;
import com.selsatro.bft.R;
import com.selsatro.bft.SystemInfo;
import com.selsatro.bft.ThroneRush;
import com.selsatro.bftlib.AdXHelper;
import com.selsatro.shadows.NativeCalls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** Start-program part: local and push notifications, rating dialog, install referrer, connectivity. */
public class NotifyPart {
    public static void run() {
        Application app = RuntimeEnvironment.getApplication();
        ThroneRush activity = ThroneRush.GetActivity();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The "id" extra, 7, is the id that getNotification(7) reads back below.
        runIntentService(NotificationService.class, new Intent(app, NotificationService.class)
                .putExtra("title", "Troops ready").putExtra("message", "Your army is trained").putExtra("id", 7)
                .putExtra("sound", "default").putExtra("iconResourceId", R.drawable.icon));
        System.out.println("local notification 7: " + shadowOf(nm).getNotification(7));

        // Cleared so that the next started service is the one collectToken starts, not one left
        // over from startup.
        shadowOf(app).clearStartedServices();
        FCMLocalListenerService.collectToken();
        runIntentService(GCMRegistrationIntentService.class, shadowOf(app).getNextStartedService());
        System.out.println("n2jGetRegistrationId: " + GCMRegistrationIntentService.n2jGetRegistrationId());
        shadowOf(app).clearStartedServices();
        // Register starts its service; it is then run the same way as the registration service
        // above.
        GCMIntentService.Register("0", "sender", app);
        runIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService());

        // setPackage keeps the broadcast within this app's receivers, and the idle below delivers
        // it. The service started in response is then created and given startCommand with flags 0
        // and startId 1.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "sender").putExtra("title", "Attack!").putExtra("message", "You are under attack")
                .putExtra("sound", "default").putExtra("ref", "r1");
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent toService = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GCMLocalListenerService.class, toService).create().startCommand(0, 1);
        // The notification is looked up under id 0.
        System.out.println("push while in front (paused " + ThroneRush.IsPaused() + "), shown: "
                + (shadowOf(nm).getNotification(0) != null));

        // AndroidNotificationCreate returns the notification id, which is used to read the
        // notification back.
        int shown = GCMIntentService.AndroidNotificationCreate(app, "Shield down", "Your shield is gone", "", "r2",
                System.currentTimeMillis());
        System.out.println("old GCM client notification " + shown + ": " + shadowOf(nm).getNotification(shown));

        // Cleared so that getNextStartedActivity after the 5-star answer returns only what that
        // answer started.
        shadowOf(app).clearNextStartedActivities();
        NewAppRater.showRateDialog(activity, app.getSharedPreferences("rate", 0).edit(), "Rate us", "Do you like it?",
                "OK", "Later", "Tell us why");
        // The idle runs what showRateDialog posted to the main looper before the dialog's views
        // are used.
        shadowOf(Looper.getMainLooper()).idle();
        ((RatingBar) NewAppRater.DialogInstance.findViewById(R.id.ratingBar)).setRating(5);
        NewAppRater.DialogInstance.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("5 stars opens: " + shadowOf(app).getNextStartedActivity());

        // The referrer extra is URL-encoded, and the stored value is read back from the "referrer"
        // preferences under the same key.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dstart"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("referrer stored: " + app.getSharedPreferences("referrer", 0).getString("referrer", null));
        AdXHelper.Init(app, false);
        System.out.println("AdX ref: '" + AdXHelper.GetRef() + "'");
        AdXHelper.Report("tutorial_done");

        // Both mobile and Wi-Fi are set as connected before SystemInfo.Init reads the connectivity
        // state.
        network(app, ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        network(app, ConnectivityManager.TYPE_WIFI, "WIFI", true);
        new SystemInfo().Init(app);
        System.out.println("GetNetworkConnectivity: " + SystemInfo.GetNetworkConnectivity());
        System.out.println("native calls: " + NativeCalls.calls());
    }

    /** Sets the network of a type as the platform names it (Robolectric's own ones have no type name). */
    public static void network(Context context, int type, String typeName, boolean connected) {
        // The arguments are detailed state, type, subtype 0, available true and connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }

    /** Runs an IntentService's onHandleIntent on this thread, as its worker thread would. */
    public static void runIntentService(Class<? extends IntentService> service, Intent intent) {
        try {
            // onHandleIntent is protected and declared on IntentService, so it is looked up there;
            // invoke still dispatches to the subclass override. The service is only created and
            // never sent onStartCommand, so no worker thread runs. An exception inside
            // onHandleIntent arrives as InvocationTargetException, which the catch rethrows as a
            // RuntimeException.
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(Robolectric.buildService(service, intent).create().get(), intent);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
