/*
 * Stand-in for the AdColony SDK's AdColony: a local network with no network I/O. Every zone is
 * active (has an ad); a zone whose id contains "interstitial" serves plain video, any other zone
 * serves video-for-virtual-currency (V4VC). Availability never changes, so availability
 * listeners are not kept.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
    private static String sCustomId = "";
    static final List<AdColonyV4VCListener> sV4VCListeners = new ArrayList<>();

    public static String getCustomID() {
        return sCustomId;
    }

    public static void setCustomID(String id) {
        sCustomId = id;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        sV4VCListeners.add(listener);
    }

    public static boolean isZoneV4VC(String zoneId) {
        return !zoneId.contains("interstitial");
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }

    public static String statusForZone(String zoneId) {
        return "active";
    }
}
