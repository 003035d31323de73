/*
 * Stands in for the game's native part behind UnityAdsHelper's natives: records each call.
 */
package com.selsatro.shadows;

import com.selsatro.bft.UnityAdsHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only records each call; the real UnityAdsHelper methods never run.
 */
@Implements(value = UnityAdsHelper.class, isInAndroidSdk = false)
public class ShadowUnityAdsHelper {
    @Implementation
    protected void j2nAdReady(String placementId) {
        NativeCalls.record("j2nAdReady", placementId);
    }

    @Implementation
    protected void j2nAdStart(String placementId) {
        NativeCalls.record("j2nAdStart", placementId);
    }

    @Implementation
    protected void j2nAdFinish(int result, String placementId) {
        NativeCalls.record("j2nAdFinish", result, placementId);
    }

    @Implementation
    protected void j2nAdError(int error, String message) {
        NativeCalls.record("j2nAdError", error, message);
    }
}
