/*
 * Stand-in for the Fyber SDK's requesters' common part (com.fyber.requesters.Requester): asked for
 * an ad, the network has one and hands the callback, on the main thread, the Intent of the ad
 * screen (com.fyber.ads.AdActivity) to start for result. Parameters are accepted and not used.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdActivity;
import com.fyber.ads.AdFormat;

public abstract class Requester {
    private final RequestCallback callback;
    private final AdFormat format;

    Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    public void clearParameters() {
    }

    public void addParameter(String key, String value) {
    }

    public void request(Context context) {
        // Never calls onAdNotAvailable or onRequestError, unlike the SDK.
        final Intent ad = new Intent(context, AdActivity.class).putExtra("AD_FORMAT", format.name());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdAvailable(ad);
            }
        });
    }
}
