package com.dorvofen.locationmessaging.log;

/**
 * Receives the SDK's log lines; {@link Logging} hands each line to the logger installed with
 * {@link Logging#setLogger(Logger)}.
 */
public interface Logger {

    /**
     * Every level takes a throwable, which is null when there is none.
     */
    void v(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void d(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    void wtf(String tag, String msg, Throwable tr);
}
