/*
 * Stands in for the native part behind FacebookHelper's natives: records each call. The native part
 * keeps the helper that j2nSafeOnCreate hands it, so that call is recorded with the helper.
 */
package com.selsatro.shadows;

import com.selsatro.bftfb.FacebookHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = FacebookHelper.class, isInAndroidSdk = false)
public class ShadowFacebookHelper {
    @RealObject
    private FacebookHelper realHelper;

    @Implementation
    protected void j2nSafeOnCreate() {
        NativeCalls.record("j2nSafeOnCreate", realHelper);
    }

    @Implementation
    protected static void j2nSafeCheckConsent() {
        NativeCalls.record("j2nSafeCheckConsent");
    }

    @Implementation
    protected static void j2nSafeOnFacebookConnectSuccesful() {
        NativeCalls.record("j2nSafeOnFacebookConnectSuccesful");
    }

    @Implementation
    protected static void j2nSafeOnFacebookConnectCanceled() {
        NativeCalls.record("j2nSafeOnFacebookConnectCanceled");
    }

    @Implementation
    protected static void j2nSafeHandleSessionEstablishedPermissions(Object[] permissions) {
        NativeCalls.record("j2nSafeHandleSessionEstablishedPermissions", (Object) permissions);
    }

    @Implementation
    protected static void j2nSafeSetLoggedIn(boolean loggedIn, String userId, String token) {
        NativeCalls.record("j2nSafeSetLoggedIn", loggedIn, userId, token);
    }

    @Implementation
    protected static void j2nSafeOnGotId(String userId) {
        NativeCalls.record("j2nSafeOnGotId", userId);
    }

    @Implementation
    protected static void j2nSafeOnGotRefId(String userId) {
        NativeCalls.record("j2nSafeOnGotRefId", userId);
    }

    @Implementation
    protected static void j2nSafeSetSelfInfo(String userId) {
        NativeCalls.record("j2nSafeSetSelfInfo", userId);
    }

    @Implementation
    protected static void j2nSafeOnPostGraph(boolean isError, int code, String id, String message, String type) {
        NativeCalls.record("j2nSafeOnPostGraph", isError, code, id, message, type);
    }

    @Implementation
    protected static void j2nSafeAddFriends(Object[] friends) {
        NativeCalls.record("j2nSafeAddFriends", (Object) friends);
    }

    @Implementation
    protected static void j2nSafeOnSingleRequested() {
        NativeCalls.record("j2nSafeOnSingleRequested");
    }

    @Implementation
    protected static void j2nSafeOnSingleRequestCanceled() {
        NativeCalls.record("j2nSafeOnSingleRequestCanceled");
    }

    @Implementation
    protected static void j2nSafeOnMassRequested() {
        NativeCalls.record("j2nSafeOnMassRequested");
    }

    @Implementation
    protected static void j2nSafeOnMassRequestCanceled() {
        NativeCalls.record("j2nSafeOnMassRequestCanceled");
    }
}
