/*
 * Application subclass built on the multidex base class that sets up AdjustHelper at creation and
 * logs memory-trim events.
 */
package com.selsatro.bft;

import android.util.Log;

import androidx.multidex.MultiDexApplication;


public class ThroneApp extends MultiDexApplication {

    static String TAG = "ThroneApp";

    @Override
    public void onCreate() {
        Log.d(TAG, "Creating");

        super.onCreate();

        // Any exception from AdjustHelper.create is swallowed, so app startup goes on.
        try {
            AdjustHelper.create(this);
        } catch (Exception e) {

        }

        Log.d(TAG, "Created");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.Log(Logger.Severity.WARNING, TAG, "memory warning");
    }
}
