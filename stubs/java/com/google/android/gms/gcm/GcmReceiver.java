/*
 * Stand-in for Google Play services' GCM (com.google.android.gms.gcm) GcmReceiver: a push broadcast
 * is handed on, unchanged, to the app's own service that takes that action (its GcmListenerService).
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent).setComponent(null).setPackage(context.getPackageName());
        context.startService(service);
    }
}
