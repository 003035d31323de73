/*
 * Stand-in for the Facebook SDK's ProfileTracker: while tracking, it hears of every change of the
 * current profile.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Real trackers start on construction; these don't.
 */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> tracking = new ArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!tracking.contains(this)) tracking.add(this);
    }

    public void stopTracking() {
        tracking.remove(this);
    }

    static void notifyAll(Profile oldProfile, Profile newProfile) {
        for (ProfileTracker tracker : new ArrayList<ProfileTracker>(tracking)) {
            tracker.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}
