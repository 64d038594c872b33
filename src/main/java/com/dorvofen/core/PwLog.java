package com.dorvofen.core;

import android.util.Log;

/**
 * Log wrapper for the Dorvofen SDKs. Nothing is logged unless {@link #setShowLog(boolean)} turned it
 * on; {@link #p(String, String)} is the private (verbose) trace level.
 */
public final class PwLog {

    /**
     * Off by default, so every method below, the error level included, does nothing until
     * setShowLog(true).
     */
    private static boolean sShowLog = false;

    private PwLog() {
    }

    /**
     * Turns the SDK logging on or off.
     *
     * @param showLog true to log
     */
    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    /** Private trace messages. */
    public static void p(String tag, String msg) {
        // p and v both go to Log.v and differ only by name.
        if (sShowLog) Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as "null" instead of letting Log fail on it.
        if (sShowLog) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (sShowLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sShowLog) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sShowLog) Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        if (sShowLog) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sShowLog) Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        if (sShowLog) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sShowLog) Log.e(tag, String.valueOf(msg), tr);
    }
}
