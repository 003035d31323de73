/*
 * Stand-in for the SuperSonic SDK's SSAPublisher: a local offerwall with no network I/O; shown, it
 * appears and the user closes it (show success, then closed), reported on the main looper.
 */
package com.supersonicads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.listeners.OnOfferWallListener;

import java.util.Map;

public class SSAPublisher {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    SSAPublisher() {
    }

    public void showOfferWall(String appKey, String userId, Map<String, String> extra, final OnOfferWallListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOWShowSuccess();
                listener.onOWAdClosed();
            }
        });
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void release(Context context) {
    }
}
