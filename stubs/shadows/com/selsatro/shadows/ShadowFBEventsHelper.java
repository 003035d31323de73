/*
 * Stands in for the native part behind FBEventsHelper's native: records the call, with the helper
 * it hands the native part (which calls the helper's n2j methods on it).
 */
package com.selsatro.shadows;

import com.selsatro.bftfb.FBEventsHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = FBEventsHelper.class, isInAndroidSdk = false)
public class ShadowFBEventsHelper {
    @RealObject
    private FBEventsHelper realHelper;

    @Implementation
    protected void j2nSafeHelperCreated() {
        NativeCalls.record("j2nSafeHelperCreated", realHelper);
    }
}
