package com.selsatro.start;

import android.os.Looper;

import com.selsatro.bft.ThroneRush;
import com.selsatro.bftfb.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start program (README: mvn -B test -Dtest=Start). Android starts the app (ThroneApp, then the
 * launcher activity's lifecycle); then this class plays the game's native part, calling the Java
 * side's entry points. Each native call that comes back is printed by the native part's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        System.out.println("== app: " + RuntimeEnvironment.getApplication().getClass().getName());
        // One extra pause and resume runs the app's pause handlers before the parts start.
        ActivityController<FacebookActivity> launcher = Robolectric.buildActivity(FacebookActivity.class)
                .create().start().resume().pause().resume();
        // Posted work must run before GetActivity and IsPaused are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== launcher resumed: " + ThroneRush.GetActivity() + ", paused " + ThroneRush.IsPaused());

        System.out.println("== battle");
        // The parts share this one activity and one record of native calls, and they run in this
        // order.
        BattlePart.run();
        System.out.println("== purchase, Fyber, offerwall, native ad");
        BillingPart.run();
        System.out.println("== ironSource, Unity Ads, AdColony, offerwalls, Chartboost");
        AdsPart.run();
        System.out.println("== Facebook, Google sign-in");
        SocialPart.run();
        System.out.println("== notifications, push, rating, referrer, connectivity");
        NotifyPart.run();

        // The launcher is torn down only after every part has used its activity.
        launcher.pause().stop().destroy();
        System.out.println("== app stopped");
    }
}
