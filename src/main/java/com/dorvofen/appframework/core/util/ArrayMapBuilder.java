package com.dorvofen.appframework.core.util;

import android.support.v4.util.ArrayMap;

/**
 * Builds an {@link ArrayMap} with String keys in one chained expression:
 * {@code new ArrayMapBuilder<String>().put("key", "value").get()}.
 *
 * @param <T> the type of the values
 */
public class ArrayMapBuilder<T> {

    private final ArrayMap<String, T> mMap = new ArrayMap<>();

    public ArrayMapBuilder<T> put(String key, T value) {
        mMap.put(key, value);
        return this;
    }

    /**
     * Returns the builder's own map, so later puts on this builder also show up in it.
     */
    public ArrayMap<String, T> get() {
        return mMap;
    }
}
