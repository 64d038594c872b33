/*
 * Passes each call straight to the matching android.util.Log method, so lines appear in Logcat
 * under the given tag with the throwable's stack trace.
 */
package com.dorvofen.locationmessaging.log;

import android.util.Log;

/**
 * Logs to Logcat.
 */
public class LogLogger implements Logger {

    @Override
    public void v(String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
        // Log.wtf reports a condition that should never happen and, depending on system settings,
        // can end the process.
        Log.wtf(tag, msg, tr);
    }
}
