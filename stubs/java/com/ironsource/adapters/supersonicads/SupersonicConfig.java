/*
 * Stand-in for the ironSource SDK's SupersonicConfig: the shared config object that keeps the
 * offerwall's custom parameters.
 */
package com.ironsource.adapters.supersonicads;

import java.util.HashMap;
import java.util.Map;

public class SupersonicConfig {
    private static final SupersonicConfig sConfig = new SupersonicConfig();
    private final Map<String, String> mOfferwallCustomParams = new HashMap<>();

    public static SupersonicConfig getConfigObj() {
        return sConfig;
    }

    public void setOfferwallCustomParams(Map<String, String> params) {
        mOfferwallCustomParams.clear();
        mOfferwallCustomParams.putAll(params);
    }
}
