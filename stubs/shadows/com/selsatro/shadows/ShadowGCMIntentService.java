package com.selsatro.shadows;

import com.selsatro.bft.GCMIntentService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native part's side of GCMIntentService: its native calls are recorded in NativeCalls. */
@Implements(value = GCMIntentService.class, isInAndroidSdk = false)
public class ShadowGCMIntentService {
    @Implementation
    protected static void GcmTokenCallback(String token) {
        NativeCalls.record("GcmTokenCallback", token);
    }
}
