/*
 * Discards every call: all six level methods have empty bodies, so it can stand in wherever a
 * logger must be present but nothing should be written.
 */
package com.dorvofen.locationmessaging.log;

/**
 * Logs nothing; the default in the PROD environment.
 */
public class VoidLogger implements Logger {

    @Override
    public void v(String tag, String msg, Throwable tr) {
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
    }
}
