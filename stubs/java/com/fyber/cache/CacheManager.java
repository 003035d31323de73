/* Stand-in for the Fyber SDK's video cache (com.fyber.cache.CacheManager): nothing to download here. */
package com.fyber.cache;

import android.content.Context;

public class CacheManager {
    public static void startPrecaching(Context context) {
    }
}
