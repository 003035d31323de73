/*
 * Stand-in for the Adjust SDK's install-referrer receiver (attribution service, can't be had here):
 * it keeps the last referrer it was handed and sends nothing.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    public static String lastReferrer = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent.getStringExtra("referrer");
    }
}
