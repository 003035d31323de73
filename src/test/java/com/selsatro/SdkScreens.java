package com.selsatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the system for an SDK screen the game started for a result: opens the next such screen
 * (the SDK stand-in's activity) and hands its result back to the game activity.
 */
public final class SdkScreens {
    /**
     * Holds only static helpers.
     */
    private SdkScreens() {
    }

    /** Returns the screen's class name, or null when the game started none. */
    public static String answerNext(Activity host) throws Exception {
        ShadowActivity game = shadowOf(host);
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        if (started == null) return null;
        Class<? extends Activity> screenClass =
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Only create() runs, so the screen must set its result in onCreate; a result set later is
        // not seen.
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).create().get();
        // The result goes back with the intent the game started, so its onActivityResult sees its
        // own request.
        game.receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screenClass.getName();
    }
}
