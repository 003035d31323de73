/*
 * Stand-in for Google Play services' GoogleSignInOptions: the options a sign-in client is built
 * with; the server client id an ID token is asked for is accepted and not used.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final class Builder {
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
