/*
 * Stand-in for the Fyber SDK's requesters' common part (com.fyber.requesters.Requester): asked for
 * an ad once the SDK has started, the network has one and hands the callback, on the main thread,
 * the Intent of the ad screen (com.fyber.ads.AdActivity) to start for result.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdActivity;
import com.fyber.ads.AdFormat;

import java.util.HashMap;
import java.util.Map;

public abstract class Requester {
    private final RequestCallback callback;
    private final AdFormat format;
    protected final Map<String, String> parameters = new HashMap<>();

    Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    public void clearParameters() {
        parameters.clear();
    }

    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void request(Context context) {
        final Intent ad = new Intent(context, AdActivity.class).putExtra("AD_FORMAT", format.name());
        final boolean started = Fyber.isStarted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    callback.onAdAvailable(ad);
                } else {
                    callback.onRequestError(new RequestError("The SDK was not started"));
                }
            }
        });
    }
}
