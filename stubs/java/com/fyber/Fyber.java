/*
 * Stand-in for the Fyber SDK's entry point (com.fyber.Fyber), which can't be had here: the SDK is
 * started locally with an app id and a user id; nothing goes to the network.
 */
package com.fyber;

import android.app.Activity;

public class Fyber {
    public static final String RELEASE_VERSION_STRING = "stand-in";

    private static Settings settings = null;

    private final String appId;
    private String userId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String token) {
        return this;
    }

    public Fyber withManualPrecaching() {
        return this;
    }

    public Settings start() {
        settings = new Settings(userId);
        return settings;
    }

    /** True once start() has run; the requesters answer only then. */
    public static boolean isStarted() {
        return settings != null;
    }

    public static class Settings {
        private String userId;

        Settings(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        public Settings notifyUserOnCompletion(boolean notify) {
            return this;
        }

        public Settings updateUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
