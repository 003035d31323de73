package com.selsatro.shadows;

import com.selsatro.bft.NewAppRater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native part's side of NewAppRater: its native calls are recorded in NativeCalls. */
@Implements(value = NewAppRater.class, isInAndroidSdk = false)
public class ShadowNewAppRater {
    @Implementation
    protected static void j2nUserFeedbackCallback(String str, int ratingValue) {
        NativeCalls.record("j2nUserFeedbackCallback", str, ratingValue);
    }
}
