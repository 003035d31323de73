/*
 * Stand-in for the old GCM client library (com.google.android.gcm) GCMRegistrar: no network;
 * register makes a registration id locally, keeps it, and hands it to the app's
 * <package>.GCMIntentService as a registration intent, as the GCM service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFS = "gcm_stand_in";

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
    }

    /**
     * senderIds are ignored, unlike the GCM library, which sends them.
     */
    public static void register(Context context, String... senderIds) {
        String regId = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService")
                .putExtra("registration_id", regId);
        context.startService(intent);
    }
}
