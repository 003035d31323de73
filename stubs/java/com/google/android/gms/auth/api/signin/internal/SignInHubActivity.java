/*
 * Stand-in for Google Play services' SignInHubActivity, the sign-in screen: with no network it
 * signs in a plain local user at once, remembers it for silent sign-in and returns it as its
 * result. A test may ask it to fail the next sign-in.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

public class SignInHubActivity extends Activity {
    public static final String LOCAL_USER_ID = "local-google-user";
    public static final String LOCAL_ID_TOKEN = "local-google-id-token";

    private static boolean failNext = false;

    public static void failNextSignIn() {
        failNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (failNext) {
            setResult(RESULT_CANCELED, new Intent().putExtra("statusCode", GoogleSignInStatusCodes.SIGN_IN_FAILED));
        } else {
            LocalSignInApi.prefs(this).edit().putString("id", LOCAL_USER_ID).putString("idToken", LOCAL_ID_TOKEN).apply();
            setResult(RESULT_OK, new Intent().putExtra("statusCode", 0)
                    .putExtra("id", LOCAL_USER_ID).putExtra("idToken", LOCAL_ID_TOKEN));
        }
        failNext = false;
        finish();
    }
}
