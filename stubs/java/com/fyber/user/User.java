/* Stand-in for the Fyber SDK's user data (com.fyber.user.User): the GDPR consent is kept locally. */
package com.fyber.user;

import android.content.Context;

public class User {
    private static boolean gdprConsent = false;

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
    }
}
