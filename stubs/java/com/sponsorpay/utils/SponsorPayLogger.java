/*
 * Stand-in for the SponsorPay SDK's SponsorPayLogger: logs to android.util.Log.
 */
package com.sponsorpay.utils;

import android.util.Log;

public class SponsorPayLogger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
