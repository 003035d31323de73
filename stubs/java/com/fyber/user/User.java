/* Stand-in for the Fyber SDK's user data (com.fyber.user.User): the GDPR consent is accepted and not used. */
package com.fyber.user;

import android.content.Context;

public class User {
    public static void setGdprConsent(boolean consent, Context context) {
    }
}
