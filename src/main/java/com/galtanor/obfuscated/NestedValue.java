package com.galtanor.obfuscated;

/**
 * A value wrapped inside another, read and written by the nested codec.
 */
public class NestedValue {

    private final Object value;

    /**
     * Any object, null included, is held as given.
     */
    public NestedValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
