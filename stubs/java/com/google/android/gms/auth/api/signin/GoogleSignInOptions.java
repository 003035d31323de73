/*
 * Stand-in for Google Play services' GoogleSignInOptions: only the server client id an ID token is
 * asked for.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    private final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId = null;

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
