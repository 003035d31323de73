/*
 * Stand-in for the TrialPay SDK's TrialpayManager: a local offerwall with no network I/O; opened
 * at a touchpoint, it appears and the user closes it (open, then close), reported to the event
 * listeners on the main looper.
 */
package com.trialpay.android.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TrialpayManager {
    public abstract static class EventListener {
        public void onOpen(String touchpointName) {
        }

        public void onClose(String touchpointName) {
        }
    }

    private static TrialpayManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new ArrayList<>();

    public static TrialpayManager getInstance(Activity activity) {
        if (sInstance == null) sInstance = new TrialpayManager();
        return sInstance;
    }

    public void addEventListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void registerVic(String touchpointName, String integrationCode) {
    }

    public void setSid(String sid) {
    }

    public void setCustomParam(String name, String value) {
    }

    public void open(final String touchpointName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : mListeners) l.onOpen(touchpointName);
                for (EventListener l : mListeners) l.onClose(touchpointName);
            }
        });
    }
}
