/*
 * Fans each log call out to a fixed list of loggers: every level method walks the list in order
 * and passes the same tag, message and throwable to each one.
 */
package com.dorvofen.locationmessaging.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each line to every logger of the list, in its order.
 */
public class CompositeLogger implements Logger {

    private final List<Logger> mLoggers;

    public CompositeLogger(List<Logger> loggers) {
        // Copies the list, so later changes to the caller's list do not change which loggers
        // receive lines; a null list throws here.
        mLoggers = new ArrayList<>(loggers);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        // If one logger throws, the loggers after it in the list do not receive this line.
        for (Logger logger : mLoggers) {
            logger.v(tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        for (Logger logger : mLoggers) {
            logger.i(tag, msg, tr);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        for (Logger logger : mLoggers) {
            logger.d(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        for (Logger logger : mLoggers) {
            logger.w(tag, msg, tr);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        for (Logger logger : mLoggers) {
            logger.e(tag, msg, tr);
        }
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
        for (Logger logger : mLoggers) {
            logger.wtf(tag, msg, tr);
        }
    }
}
