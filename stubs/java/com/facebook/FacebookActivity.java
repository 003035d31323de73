/*
 * Stand-in for the Facebook SDK's FacebookActivity, the login screen: with no network it signs in
 * a plain local user at once and returns the token as its result. A test may ask it to have the
 * user cancel, or to fail, on the next login.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FacebookActivity extends Activity {
    public static final String LOCAL_USER_ID = "1000001";
    public static final String LOCAL_TOKEN = "local-user-token";

    private static boolean cancelNext = false;
    private static String failNext = null;

    public static void cancelNextLogin() {
        cancelNext = true;
    }

    public static void failNextLogin(String message) {
        failNext = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancelNext) {
            setResult(RESULT_CANCELED);
        } else if (failNext != null) {
            setResult(RESULT_OK, new Intent().putExtra("error", failNext));
        } else {
            ArrayList<String> permissions = new ArrayList<String>();
            ArrayList<String> asked = getIntent().getStringArrayListExtra("permissions");
            if (asked != null) permissions.addAll(asked);
            if (!permissions.contains("public_profile")) permissions.add("public_profile");
            setResult(RESULT_OK, new Intent().putExtra("userId", LOCAL_USER_ID).putExtra("token", LOCAL_TOKEN)
                    .putStringArrayListExtra("permissions", permissions));
        }
        cancelNext = false;
        failNext = null;
        finish();
    }
}
