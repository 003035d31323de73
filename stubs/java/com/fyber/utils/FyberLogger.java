/* Stand-in for the Fyber SDK's logger switch (com.fyber.utils.FyberLogger). */
package com.fyber.utils;

public class FyberLogger {
    private static boolean enabled = false;

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }
}
