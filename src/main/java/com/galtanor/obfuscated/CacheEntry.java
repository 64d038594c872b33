package com.galtanor.obfuscated;

/**
 * A cached value with the time it was stored.
 */
public class CacheEntry {

    private final Object value;
    private final long storedAtMillis;

    public CacheEntry(Object value, long storedAtMillis) {
        this.value = value;
        this.storedAtMillis = storedAtMillis;
    }

    public Object getValue() {
        return value;
    }

    public long getStoredAtMillis() {
        return storedAtMillis;
    }
}
