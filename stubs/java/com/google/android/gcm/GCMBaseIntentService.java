/*
 * Stand-in for the old GCM client library (com.google.android.gcm) GCMBaseIntentService: a
 * registration intent (from GCMRegistrar) becomes onRegistered, a push intent becomes onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    public static final String TAG = "GCMBaseIntentService";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        // Unlike the GCM library, an error or unregistered extra still ends in onRegistered here;
        // onError and onUnregistered are never called.
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
