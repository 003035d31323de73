/*
 * Stand-in for the SponsorPay SDK's SPMediationConfigurator: the mediation config the SDK reads
 * from the app (adapter classes and each adapter's settings). Here the app's config is given by
 * addAdapter.
 */
package com.sponsorpay.mediation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPMediationConfigurator {
    private static final List<String> sClasses = new ArrayList<>();
    private static final Map<String, Map<String, Object>> sConfigs = new HashMap<>();

    /** One entry of the app's mediation config: the adapter's class, name and settings. */
    public static void addAdapter(String className, String adapterName, Map<String, Object> settings) {
        if (!sClasses.contains(className)) sClasses.add(className);
        sConfigs.put(adapterName, new HashMap<>(settings));
    }

    public static List<String> adapterClasses() {
        return new ArrayList<>(sClasses);
    }

    public static <T> T getConfiguration(String adapter, String key, Class<T> type) {
        Map<String, Object> config = sConfigs.get(adapter);
        Object value = config == null ? null : config.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static <T> T getConfiguration(String adapter, String key, T defaultValue, Class<T> type) {
        T value = getConfiguration(adapter, key, type);
        return value == null ? defaultValue : value;
    }
}
