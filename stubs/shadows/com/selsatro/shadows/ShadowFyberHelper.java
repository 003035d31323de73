/* Stand-in for the native part's Fyber callbacks (FyberHelper's natives): each call is recorded. */
package com.selsatro.shadows;

import com.selsatro.bft.FyberHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FyberHelper.class, isInAndroidSdk = false)
public class ShadowFyberHelper {
    @Implementation
    protected boolean j2nIsEnabled() {
        NativeCalls.record("j2nIsEnabled");
        // Always false here, instead of the native part's answer; the call is still recorded
        // first.
        return false;
    }

    @Implementation
    protected void j2nAvailabilityChanged(boolean isAvailable) {
        NativeCalls.record("j2nAvailabilityChanged", isAvailable);
    }

    @Implementation
    protected void j2nAdCompleted() {
        NativeCalls.record("j2nAdCompleted");
    }

    @Implementation
    protected void j2nAdAborted() {
        NativeCalls.record("j2nAdAborted");
    }

    @Implementation
    protected void j2nAdRejected() {
        NativeCalls.record("j2nAdRejected");
    }

    @Implementation
    protected void j2nHelperCreated(String className) {
        NativeCalls.record("j2nHelperCreated", className);
    }
}
