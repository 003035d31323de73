/*
 * Stand-in for the Adjust SDK's Adjust (attribution service, can't be had here): it keeps the
 * config it was started with and whether the app is in front, and sends nothing.
 */
package com.adjust.sdk;

public class Adjust {
    static AdjustConfig config = null;
    static boolean resumed = false;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

}
