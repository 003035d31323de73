/*
 * Stand-in for the AdX attribution SDK's AdXConnect: no network; it keeps nothing and reports
 * nothing, and a plain local (organic) install has no AdX referral, so that is "".
 */
package com.AdX.tag;

import android.content.Context;

public class AdXConnect {
    public static void getAdXConnectInstance(Context context, boolean isUpdate, int logLevel) {
    }

    public static String getAdXReferral(Context context, int logLevel) {
        return "";
    }

    public static void getAdXConnectEventInstance(Context context, String event, String data, String currency) {
    }
}
