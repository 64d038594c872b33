package com.galtanor.obfuscated;

/**
 * The SDK's log, on the Android log under the tag "SLIndoorLocation".
 */
public final class Log {

    /**
     * All SDK messages share this tag, so one logcat filter shows them all.
     */
    private static final String TAG = "SLIndoorLocation";

    private Log() {
    }

    public static void info(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }
}
