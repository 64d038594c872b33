package com.dorvofen.locationmessaging.log;

/**
 * Static entry point the SDK logs through. Nothing is logged until a logger is set; the last
 * logger set receives every line.
 */
public final class Logging {

    /**
     * Volatile so a logger set on one thread is seen by logging calls on other threads. It is
     * never null, because setLogger swaps null for a VoidLogger.
     */
    private static volatile Logger sLogger = new VoidLogger();

    private Logging() {
    }

    /**
     * Installs the logger that receives every following line; null logs nothing.
     */
    public static void setLogger(Logger logger) {
        sLogger = logger != null ? logger : new VoidLogger();
    }

    public static void i(String tag, String msg, Throwable tr) {
        sLogger.i(tag, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        sLogger.d(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        sLogger.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        sLogger.e(tag, msg, tr);
    }
}
