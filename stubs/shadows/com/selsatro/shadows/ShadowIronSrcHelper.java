/*
 * Stands in for the game's native part behind IronSrcHelper's natives: records each call.
 */
package com.selsatro.shadows;

import com.selsatro.bft.IronSrcHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = IronSrcHelper.class, isInAndroidSdk = false)
public class ShadowIronSrcHelper {
    @Implementation
    protected void j2nHelperCreated(String helperClassName) {
        NativeCalls.record("j2nHelperCreated", helperClassName);
    }

    @Implementation
    protected void j2nOnOfferwallAppear() {
        NativeCalls.record("j2nOnOfferwallAppear");
    }

    @Implementation
    protected void j2nOnOfferwallDisappear() {
        NativeCalls.record("j2nOnOfferwallDisappear");
    }

    @Implementation
    protected void j2nRewardedVideoOpened() {
        NativeCalls.record("j2nRewardedVideoOpened");
    }

    @Implementation
    protected void j2nRewardedVideoClosed() {
        NativeCalls.record("j2nRewardedVideoClosed");
    }

    @Implementation
    protected void j2nRewardedVideoRewarded() {
        NativeCalls.record("j2nRewardedVideoRewarded");
    }

    @Implementation
    protected void j2nRewardedVideoFailed() {
        NativeCalls.record("j2nRewardedVideoFailed");
    }

    @Implementation
    protected static String j2nGetBranch() {
        NativeCalls.record("j2nGetBranch");
        // Always returns null after recording, instead of the real method's result.
        return null;
    }
}
