/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: while tracking, it hears of every change of
 * the current access token (login, logout).
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real tracker, construction does not start tracking.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> tracking = new ArrayList<AccessTokenTracker>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!tracking.contains(this)) tracking.add(this);
    }

    public void stopTracking() {
        tracking.remove(this);
    }

    static void notifyAll(AccessToken oldToken, AccessToken newToken) {
        for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(tracking)) {
            tracker.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}
