/*
 * A static wrapper that forwards warnings to android.util.Log.w; the private constructor blocks
 * instances.
 */
package com.galvozo.devicemanager.log;

import android.util.Log;

/**
 * Log output of the device manager.
 */
public final class Logger {
    private Logger() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
