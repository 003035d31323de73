/*
 * Stands in for the native part behind SignInHelper's natives: records each call.
 */
package com.selsatro.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only records each call; the real SignInHelper methods never run.
 */
@Implements(className = "com.selsatro.bft.SignInHelper", isInAndroidSdk = false)
public class ShadowSignInHelper {
    @Implementation
    protected void j2nOnSignInSucceed(String userID, String token) {
        NativeCalls.record("j2nOnSignInSucceed", userID, token);
    }

    @Implementation
    protected void j2nOnSignInFailed() {
        NativeCalls.record("j2nOnSignInFailed");
    }

    @Implementation
    protected void j2nOnSignout() {
        NativeCalls.record("j2nOnSignout");
    }
}
