/*
 * Stands in for the game's native part behind AdColonyHelper's natives: records each call.
 */
package com.selsatro.shadows;

import com.selsatro.bftlib.AdColonyHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AdColonyHelper.class, isInAndroidSdk = false)
public class ShadowAdColonyHelper {
    @Implementation
    protected void onAdColonyAvailabilityChanged() {
        NativeCalls.record("onAdColonyAvailabilityChanged");
    }

    @Implementation
    protected void onAdColonySuccess(int id) {
        NativeCalls.record("onAdColonySuccess", id);
    }

    @Implementation
    protected void onAdColonyRubyReward() {
        NativeCalls.record("onAdColonyRubyReward");
    }

    @Implementation
    protected void onAdColonyInterstitialFinished() {
        NativeCalls.record("onAdColonyInterstitialFinished");
    }

    @Implementation
    protected static boolean isAdColonyEnabled() {
        NativeCalls.record("isAdColonyEnabled");
        // Always false here, instead of the native part's answer; the call is still recorded
        // first.
        return false;
    }
}
