package com.galtanor.obfuscated;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executor that asynchronous navigation filters run their events on: one background thread.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static Executor create() {
        // One thread runs the events in submission order. As a daemon, it does not keep the JVM
        // alive.
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "SLNavFilter");
            thread.setDaemon(true);
            return thread;
        });
    }
}
