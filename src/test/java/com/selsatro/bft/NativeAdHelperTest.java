/*
 * Tests the native-ad helper. Loading an ad sends its fields to native code as one flat array of
 * key/value strings. Showing the ad opens a dialog built from those fields. A second test plants
 * an ad without an icon directly in the helper to check that the data is still reported.
 */
package com.selsatro.bft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeAdHelperTest {
    @Test
    public void nativeAdIsLoadedAndShown() {
        NativeCalls.clear();
        FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        NativeAdHelper helper = new NativeAdHelper(activity);
        helper.LoadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The array alternates key and value, so "title" is paired with "Local ad" and "iconUrl"
        // with the icon address.
        assertArrayEquals(new String[] {"title", "Local ad", "CallToAction", "Install Now", "iconUrl", "local://ad/icon.png"},
                (String[]) NativeCalls.last("NativeAdDataReceived").args[0]);

        helper.ShowAd();
        shadowOf(Looper.getMainLooper()).idle();

        // ShowAd displays the ad in a dialog, so the newest dialog is the one to inspect.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Local ad", ((TextView) dialog.findViewById(R.id.nativeAdTitle)).getText().toString());
    }

    @Test
    public void adWithoutIconIsStillReported() {
        NativeCalls.clear();
        FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        NativeAdHelper helper = new NativeAdHelper(activity);
        // The network's ad comes without an icon image.
        NativeAd ad = new NativeAd(activity, "YOUR_PLACEMENT_ID") {
            @Override
            public Image getAdIcon() {
                return null;
            }
        };
        // Puts the icon-less ad into the helper's private field and makes the helper its listener,
        // so the callbacks from loadAd reach the helper just as they do for an ad the helper loads
        // itself.
        ReflectionHelpers.setField(helper, "nativeAd", ad);
        ad.setAdListener(helper);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // A missing icon still yields the "iconUrl" pair, with an empty string as its value
        // instead of dropping the entry, so the array keeps its six slots.
        assertArrayEquals(new String[] {"title", "Local ad", "CallToAction", "Install Now", "iconUrl", ""},
                (String[]) NativeCalls.last("NativeAdDataReceived").args[0]);
    }
}
