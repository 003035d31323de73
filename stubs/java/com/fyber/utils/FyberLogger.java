/* Stand-in for the Fyber SDK's logger switch (com.fyber.utils.FyberLogger): there is no log to switch. */
package com.fyber.utils;

public class FyberLogger {
    public static void enableLogging(boolean enable) {
    }
}
