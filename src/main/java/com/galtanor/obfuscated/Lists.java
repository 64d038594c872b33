/*
 * Thin wrappers over the standard helpers.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public final class Lists {

    private Lists() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... values) {
        // A fixed-size list backed by the array: set writes through to the array, while add and
        // remove throw.
        return Arrays.asList(values);
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }
}
