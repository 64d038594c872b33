package com.galtanor.obfuscated;

/**
 * The base of the SDK's HTTP requests: the time it was made.
 */
public abstract class RequestBase {

    private final long createdAtMillis = System.currentTimeMillis();

    public long getCreatedAtMillis() {
        return createdAtMillis;
    }
}
