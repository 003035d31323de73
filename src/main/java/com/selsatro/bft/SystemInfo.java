/*
 * Reports network state as an integer. It returns 2 when any connected network is WiFi, 1 when
 * only other networks are connected, and 0 when none are connected or the connectivity service is
 * missing.
 */
package com.selsatro.bft;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemInfo {
    static final String TAG = "ThroneRush: ";

    /**
     * Set only by Init, so Init must run before GetNetworkConnectivity reads it.
     */
    static Context m_context;

    public void Init(Context context) {
        m_context = context;
        Logger.Log(Logger.Severity.ERROR, TAG, "com.selsatro.bft.SystemInfo created!");
    }

    public static int GetNetworkConnectivity() {
        ConnectivityManager conmgr = (ConnectivityManager)m_context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(conmgr != null) {
            boolean anyNetworkAvailable = false;
            boolean wifiNetworkAvailable = false;

            NetworkInfo[] netInfo = conmgr.getAllNetworkInfo();
            for (NetworkInfo net : netInfo) {
                if (net.isConnected() && net.isAvailable()) {
                    if (net.getTypeName().equalsIgnoreCase("WIFI"))
                        wifiNetworkAvailable = true;

                    // Set for every connected network, WiFi included; the WiFi check comes first.
                    anyNetworkAvailable = true;
                }
            }

            // For example, with both WiFi and mobile connected, both flags are true and 2 is
            // returned.
            if (wifiNetworkAvailable)
                return 2;
            else if (anyNetworkAvailable)
                return 1;
            else
                return 0;
        }
        return 0;
    }
}
