/*
 * Wraps a sub map's string id so that it can be compared, hashed and serialized.
 */
package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * The id of a sub map of a building map.
 */
public class SubMapId implements Comparable<SubMapId>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public SubMapId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(SubMapId other) {
        // Orders ids with String.compareTo, which compares character by character, so "10" sorts
        // before "9".
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubMapId && value.equals(((SubMapId) o).value);
    }

    @Override
    public int hashCode() {
        // Uses the string's hash, so equal ids hash alike, as equals requires.
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
