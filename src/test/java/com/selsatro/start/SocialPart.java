/*
 * Runs Facebook and Google sign-in flows through the activity's helpers, which are read from
 * private fields by reflection. After each step, show prints and then clears NativeCalls, so each
 * printed list holds only that step's calls. Login and sign-in each open a screen that
 * SdkScreens.answerNext answers, with an idle before it so the screen is started and one after so
 * the answer is handled. SignInHelper is reached by class name and reflective calls. Any exception
 * is rethrown wrapped in a RuntimeException.
 */
package com.selsatro.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;
import com.selsatro.SdkScreens;
import com.selsatro.bft.ThroneRush;
import com.selsatro.bftfb.FBEventsHelper;
import com.selsatro.bftfb.FacebookHelper;
import com.selsatro.shadows.NativeCalls;

import org.robolectric.util.ReflectionHelpers;

/**
 * Start-program part for Facebook (login, id, events, logout) and Google sign-in: calls the entry
 * points as the native part does (reaching non-public members as JNI does), answers the SDK screens
 * the game opens, and prints what comes back.
 */
public final class SocialPart {
    private SocialPart() {
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String step) {
        System.out.println("  " + step + " -> " + NativeCalls.calls());
        NativeCalls.clear();
    }

    public static void run() {
        try {
            ThroneRush activity = ThroneRush.GetActivity();
            FacebookHelper facebook = ReflectionHelpers.getField(activity, "mSocialNetwork");
            FBEventsHelper events = ReflectionHelpers.getField(facebook, "m_fbEventsHelper");
            // Cleared so that the first list shows only the calls from restoring the session.
            NativeCalls.clear();

            facebook.n2jRestoreSession();
            idle();
            show("n2jRestoreSession");
            facebook.n2jLogin();
            idle();
            System.out.println("  login screen answered: " + SdkScreens.answerNext(activity));
            idle();
            show("n2jLogin");
            facebook.n2jRequestId();
            // No idle follows n2jRequestId, so only calls made synchronously appear here.
            // n2jIsLoggedIn is evaluated before show prints.
            show("n2jRequestId, logged in " + facebook.n2jIsLoggedIn());
            events.n2jStartApp();
            events.n2jPurchaseCompleted(2.5f, "USD", "gems");
            Bundle p = new Bundle();
            p.putString("level", "3");
            events.n2jSendEvent("levelUp", p);
            idle();
            // Read after the idle so that events from the three calls above, including any posted
            // to the main looper, are counted.
            System.out.println("  app events logged: " + AppEventsLogger.logged);
            facebook.n2jLogout();
            idle();
            show("n2jLogout");

            Class<?> signInClass = Class.forName("com.selsatro.bft.SignInHelper");
            Object signIn = ReflectionHelpers.callStaticMethod(signInClass, "n2jCreate");
            ReflectionHelpers.callInstanceMethod(signIn, "n2jStartSignIn");
            idle();
            System.out.println("  sign-in screen answered: " + SdkScreens.answerNext(activity));
            idle();
            show("Google n2jStartSignIn");
            ReflectionHelpers.callInstanceMethod(signIn, "n2jSignout");
            idle();
            show("Google n2jSignout");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
