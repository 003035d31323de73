/*
 * Checks that an install-referrer broadcast aimed at this app's own package is stored decoded in
 * the "referrer" shared preferences and is also passed on, still percent-encoded, to the Adjust
 * referrer receiver.
 */
package com.selsatro.bft;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.AdjustReferrerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    @Test
    public void referrerIsStoredDecodedAndHandedToAdjust() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dads%26utm_medium%3Dcpc"));
        // Receivers run on the main looper, so it must be drained before the asserts. For example,
        // %3D and %26 should read as = and & in the stored copy, while Adjust keeps the raw value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=ads&utm_medium=cpc",
                app.getSharedPreferences("referrer", 0).getString("referrer", null));
        assertEquals("utm_source%3Dads%26utm_medium%3Dcpc", AdjustReferrerReceiver.lastReferrer);
    }
}
