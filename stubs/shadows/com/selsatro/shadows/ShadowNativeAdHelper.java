/* Stand-in for the native part's native-ad callbacks (NativeAdHelper's natives): each call is recorded. */
package com.selsatro.shadows;

import com.selsatro.bft.NativeAdHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(value = NativeAdHelper.class, isInAndroidSdk = false)
public class ShadowNativeAdHelper extends ShadowActivity {
    @Implementation
    protected void NativeAdDataReceived(String[] adData) {
        NativeCalls.record("NativeAdDataReceived", (Object) adData);
    }

    @Implementation
    protected void onCreate() {
        NativeCalls.record("NativeAdHelper.onCreate");
    }
}
