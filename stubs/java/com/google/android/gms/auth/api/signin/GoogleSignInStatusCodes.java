/*
 * Stand-in for Google Play services' GoogleSignInStatusCodes.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_FAILED = 12500;
}
