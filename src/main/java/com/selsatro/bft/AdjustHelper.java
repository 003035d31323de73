/*
 * Starts Adjust attribution for the application and then tells it whenever an activity comes to
 * the front or leaves it. create hands Adjust.onCreate a production config built from the app
 * token, then registers a new instance for activity lifecycle callbacks. From then on each resumed
 * activity calls Adjust.onResume and each paused one calls Adjust.onPause; the other callbacks do
 * nothing.
 */
package com.selsatro.bft;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

/**
 * Sets up Adjust attribution at app start and reports each activity's resume and pause to it.
 */
public class AdjustHelper implements Application.ActivityLifecycleCallbacks {
    static final String TAG = "AdjustHelper";
    private static final String AppToken = "YOUR_ADJUST_APP_TOKEN";

    /**
     * Each call registers one more callback instance, so calling it twice would report every
     * resume and pause twice.
     */
    public static void create(Application application) {
        Adjust.onCreate(new AdjustConfig(application, AppToken, AdjustConfig.ENVIRONMENT_PRODUCTION));
        application.registerActivityLifecycleCallbacks(new AdjustHelper());
        Logger.Log(Logger.Severity.INFO, TAG, "created");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
