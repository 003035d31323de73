/*
 * Stand-in for the Fyber SDK's entry point (com.fyber.Fyber), which can't be had here: the SDK is
 * started locally with a user id; nothing goes to the network.
 */
package com.fyber;

import android.app.Activity;

public class Fyber {
    public static final String RELEASE_VERSION_STRING = "stand-in";

    private String userId;

    public static Fyber with(String appId, Activity activity) {
        return new Fyber();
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
        return new Settings(userId);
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
