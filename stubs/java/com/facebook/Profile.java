/*
 * Stand-in for the Facebook SDK's Profile: the signed-in user's profile (only its id), kept in
 * memory. Setting a new current profile tells every started ProfileTracker.
 */
package com.facebook;

public final class Profile {
    private static Profile current = null;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) ProfileTracker.notifyAll(old, profile);
    }

    public String getId() {
        return id;
    }
}
