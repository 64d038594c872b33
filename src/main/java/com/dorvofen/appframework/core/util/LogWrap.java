package com.dorvofen.appframework.core.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;

/**
 * Logcat wrapper for the framework. Each line is tagged with the calling class and starts with the
 * calling method, so a bare {@link #d()} marks that a method was entered. Debug, info, warning and
 * dump calls are written only while logging is on ({@link #setShouldLog(boolean)}); errors always.
 */
public final class LogWrap {

    private static boolean sShouldLog = false;
    /**
     * -1 means no timer is running; stop() then logs its message without a duration.
     */
    private static long sStartTime = -1;

    private LogWrap() {
    }

    public static void setShouldLog(boolean shouldLog) {
        sShouldLog = shouldLog;
    }

    public static boolean isLogging() {
        return sShouldLog;
    }

    /**
     * Logs the calling method, as a trace of where the program is.
     */
    public static void d() {
        if (sShouldLog) {
            write(Log.DEBUG);
        }
    }

    public static void d(String... messages) {
        if (sShouldLog) {
            write(Log.DEBUG, messages);
        }
    }

    public static void i(String... messages) {
        if (sShouldLog) {
            write(Log.INFO, messages);
        }
    }

    public static void w(String... messages) {
        if (sShouldLog) {
            write(Log.WARN, messages);
        }
    }

    /**
     * Errors skip the sShouldLog check, so they reach logcat even with logging off.
     */
    public static void e(String... messages) {
        write(Log.ERROR, messages);
    }

    /**
     * Logs each element of the collection on a line of its own.
     */
    public static void collection(Collection<?> collection) {
        if (sShouldLog) {
            if (collection == null) {
                write(Log.DEBUG, "collection: null");
                return;
            }
            write(Log.DEBUG, "collection of " + collection.size());
            for (Object item : collection) {
                write(Log.DEBUG, String.valueOf(item));
            }
        }
    }

    /**
     * Logs each key and value of the bundle.
     */
    public static void bundle(Bundle bundle) {
        if (sShouldLog) {
            if (bundle == null) {
                write(Log.DEBUG, "bundle: null");
                return;
            }
            for (String key : bundle.keySet()) {
                write(Log.DEBUG, key + " = " + bundle.get(key));
            }
        }
    }

    public static void object(Object object) {
        if (sShouldLog) {
            write(Log.DEBUG, String.valueOf(object));
        }
    }

    /**
     * Starts a timer; the next {@link #stop(String)} logs the time since this call.
     */
    public static void start(String message) {
        // A second start() before stop() restarts the timer; only the latest start counts.
        sStartTime = System.currentTimeMillis();
        d(message);
    }

    public static void stop(String message) {
        if (sStartTime < 0) {
            d(message);
        } else {
            d(message + " (" + (System.currentTimeMillis() - sStartTime) + "ms)");
            // Reset so that a second stop() without a new start() logs no duration.
            sStartTime = -1;
        }
    }

    private static void write(int priority, String... messages) {
        // The caller is the first frame after the last LogWrap frame.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StackTraceElement caller = null;
        boolean inLogWrap = false;
        // Frames above the first LogWrap frame belong to the stack walk itself and are passed
        // over. Consecutive LogWrap frames, such as stop() calling d(), keep inLogWrap true, so
        // the caller is the code outside LogWrap.
        for (StackTraceElement element : trace) {
            boolean isLogWrap = LogWrap.class.getName().equals(element.getClassName());
            if (inLogWrap && !isLogWrap) {
                caller = element;
                break;
            }
            inLogWrap = isLogWrap;
        }
        // With no caller frame found, the tag stays "LogWrap" and the line has no method name.
        String tag = "LogWrap";
        String method = "";
        if (caller != null) {
            String className = caller.getClassName();
            // Simple class name: a.b.Foo$Inner gives the tag Foo$Inner.
            tag = className.substring(className.lastIndexOf('.') + 1);
            method = caller.getMethodName();
        }
        // With no messages the line is just the method name; d("a", "b") called from onCreate
        // gives "onCreate: a, b".
        String text = messages == null || messages.length == 0 ? method : method + ": " + TextUtils.join(", ", messages);
        Log.println(priority, tag, text);
    }
}
