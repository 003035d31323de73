/*
 * Checks the network connectivity code from SystemInfo: 0 when neither mobile nor Wi-Fi is
 * connected, 1 with mobile connected, 2 once Wi-Fi is also connected.
 */
package com.selsatro.bft;

import android.app.Application;
import android.net.ConnectivityManager;

import com.selsatro.start.NotifyPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
    @Test
    public void wifiGivesTwoAnotherNetworkOneNoneZero() {
        Application app = RuntimeEnvironment.getApplication();
        NotifyPart.network(app, ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        NotifyPart.network(app, ConnectivityManager.TYPE_WIFI, "WIFI", false);
        // Both networks are registered as disconnected before Init. Later changes are made after
        // Init, so the result must be read live at each call.
        new SystemInfo().Init(app);
        assertEquals(0, SystemInfo.GetNetworkConnectivity());
        NotifyPart.network(app, ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        assertEquals(1, SystemInfo.GetNetworkConnectivity());
        NotifyPart.network(app, ConnectivityManager.TYPE_WIFI, "WIFI", true);
        // Wi-Fi gives 2 even while mobile is also connected.
        assertEquals(2, SystemInfo.GetNetworkConnectivity());
    }
}
