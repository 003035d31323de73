/*
 * Handles an install broadcast by forwarding it to Adjust's referrer receiver, then storing the
 * URL-decoded "referrer" extra under the key "referrer" in the private "referrer" preferences.
 * Missing extras, a missing referrer or a failed decode are stored as error text instead, so the
 * preference is always written.
 */
package com.selsatro.bft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;

import java.net.URLDecoder;

public class InstallReceiver extends BroadcastReceiver {
    private static String TAG = "InstallReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, intent.toString());

        // Adjust module
        try {
            // Any exception from the Adjust receiver is swallowed so that the referrer is still
            // saved below.
            AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
            adjustReferrerReceiver.onReceive(context, intent);
        } catch (Exception e) {
        }

        Bundle extras = intent.getExtras();

        String referrer;

        if (extras == null) {
            referrer = "error=extras not found";
        } else {
            Log.d(TAG, "Extras " + extras.toString());

            referrer = extras.getString("referrer");

            if (referrer == null) {
                referrer = "error=referrer not found";
            } else {
                try {
                    // Decoding as UTF-8 turns, for example, "utm_source%3Dplay" into
                    // "utm_source=play"; on failure the raw text is kept with "&error=decode fail"
                    // appended.
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                } catch (Exception e) {
                    referrer += "&error=decode fail";
                }
            }
        }

        Log.d(TAG, "referrer info to be sent: \"" + referrer + "\"");
        SharedPreferences settings = context.getSharedPreferences("referrer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("referrer", referrer);
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }
}
