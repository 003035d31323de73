/* Stand-in for the native part's offerwall callbacks (Offerwall's natives): each call is recorded. */
package com.selsatro.shadows;

import com.selsatro.bft.Offerwall;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Offerwall.class, isInAndroidSdk = false)
public class ShadowOfferwall {
    @Implementation
    protected static void j2nOnAppear() {
        NativeCalls.record("j2nOnAppear");
    }

    @Implementation
    protected static void j2nOnDisappear() {
        NativeCalls.record("j2nOnDisappear");
    }

    @Implementation
    protected void j2nHelperCreated() {
        NativeCalls.record("Offerwall.j2nHelperCreated");
    }
}
