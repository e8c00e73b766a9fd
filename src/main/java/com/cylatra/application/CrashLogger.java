/*
 * Writes a caught Throwable with its stack trace to the system log at error level; nothing else is
 * done with it.
 */
package com.cylatra.application;

import android.util.Log;

/**
 * Records caught errors to the system log.
 */
public class CrashLogger {

    private static final String TAG = "CrashLogger";

    public static void log(Throwable throwable) {
        Log.e(TAG, "Caught error", throwable);
    }
}
