/*
 * Wraps an int floor number so that floors can be compared, used as map keys and serialized.
 */
package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * A floor number of a building; floors compare by number.
 */
public class FloorNr implements Comparable<FloorNr>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int value;

    public FloorNr(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public Integer integerValue() {
        return Integer.valueOf(value);
    }

    @Override
    public int compareTo(FloorNr other) {
        // Integer.compare orders by value without the overflow that subtracting two ints could
        // cause; for example, floor -2 sorts before floor 1.
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloorNr && ((FloorNr) o).value == value;
    }

    @Override
    public int hashCode() {
        // The number itself serves as the hash, which matches equals: two FloorNr of 3 are equal
        // and both hash to 3.
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
