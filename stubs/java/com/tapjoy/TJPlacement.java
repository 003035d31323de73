/*
 * Stand-in for the Tapjoy SDK's TJPlacement: a placement that, asked for content, has it (request
 * success, then content ready); shown, it appears and the user closes it (show, then dismiss).
 * Listener calls are posted to the main looper.
 */
package com.tapjoy;

import android.app.Activity;

public class TJPlacement {
    private final TJPlacementListener mListener;
    private boolean mReady;

    public TJPlacement(Activity activity, String name, TJPlacementListener listener) {
        mListener = listener;
    }

    public void requestContent() {
        Tapjoy.sHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                mListener.onRequestSuccess(TJPlacement.this);
                mListener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentReady() {
        return mReady;
    }

    public boolean isContentAvailable() {
        return mReady;
    }

    public void showContent() {
        Tapjoy.sHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = false;
                mListener.onContentShow(TJPlacement.this);
                mListener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
