package com.selsatro.bft;

import android.util.Log;

/**
 * Log facade of the Java helpers: each severity goes to the matching android.util.Log level.
 */
public class Logger {
    public enum Severity { DEBUG, INFO, WARNING, ERROR, CRITICAL }

    /**
     * A null severity throws NullPointerException at the switch.
     */
    public static void Log(Severity severity, String tag, String msg) {
        switch (severity) {
            case DEBUG: Log.d(tag, msg); break;
            case INFO: Log.i(tag, msg); break;
            case WARNING: Log.w(tag, msg); break;
            case ERROR: Log.e(tag, msg); break;
            // Log.wtf can end the process when the system is set to treat such reports as fatal.
            case CRITICAL: Log.wtf(tag, msg); break;
        }
    }
}
