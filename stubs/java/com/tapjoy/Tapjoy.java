/*
 * Stand-in for the Tapjoy SDK's Tapjoy: a local network with no network I/O; connect always
 * succeeds (reported on the main looper).
 */
package com.tapjoy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void connect(Activity activity, String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectSuccess();
            }
        });
    }

    public static void setGcmSender(String senderId) {
    }

    public static void setUserID(String userId) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    /**
     * A no-op here; the Tapjoy SDK reports this purchase.
     */
    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
    }
}
