/*
 * Stand-in for the SponsorPay SDK's SponsorPay: start keeps the user's credentials and starts the
 * mediation adapters the app's config lists (SPMediationConfigurator), as the SDK does; no network
 * I/O.
 */
package com.sponsorpay;

import android.app.Activity;

import com.sponsorpay.credentials.SPCredentials;
import com.sponsorpay.mediation.SPMediationAdapter;
import com.sponsorpay.mediation.SPMediationConfigurator;

import java.util.HashMap;
import java.util.Map;

public class SponsorPay {
    public static final String RELEASE_VERSION_STRING = "stand-in";

    private static SPCredentials sCredentials;
    private static final Map<String, SPMediationAdapter> sAdapters = new HashMap<>();

    public static void start(String appId, String userId, String securityToken, Activity activity) {
        sCredentials = new SPCredentials(appId, userId, securityToken);
        for (String className : SPMediationConfigurator.adapterClasses()) {
            try {
                SPMediationAdapter adapter = (SPMediationAdapter) Class.forName(className).newInstance();
                if (adapter.startAdapter(activity)) sAdapters.put(adapter.getName(), adapter);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The started adapter of that name, or null. */
    public static SPMediationAdapter getAdapter(String name) {
        return sAdapters.get(name);
    }

    public static SPCredentials getCurrentCredentials() {
        if (sCredentials == null) throw new IllegalStateException("No credentials were found. Please, start the SDK first.");
        return sCredentials;
    }
}
