/*
 * Stand-in for the ironSource SDK's SupersonicConfig: the shared config object; the offerwall's
 * custom parameters are accepted and not used.
 */
package com.ironsource.adapters.supersonicads;

import java.util.Map;

public class SupersonicConfig {
    private static final SupersonicConfig sConfig = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return sConfig;
    }

    public void setOfferwallCustomParams(Map<String, String> params) {
    }
}
