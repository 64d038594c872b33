package com.galtanor.obfuscated;

/**
 * A growable int list with public fields. Only the first size entries of items are meaningful, and
 * ordered is stored but not read here.
 */
public class IntArrayList
{
    public int[] items;
    public int   size;
    public boolean  ordered;

    /**
     * Creates an ordered array with a capacity of 16.
     */
    public IntArrayList () {
        this(true, 16);
    }

    /**
     * Creates an ordered array with the specified capacity.
     */
    public IntArrayList (int capacity) {
        this(true, capacity);
    }

    /**
     * @param ordered Value stored in {@link #ordered}.
     * @param capacity Initial length of the backing array.
     */
    public IntArrayList (boolean ordered, int capacity) {
        this.ordered = ordered;
        items = new int[capacity];
    }

    @Override
    public String toString () {
        // Prints only the first size entries and ignores any spare capacity.
        if (size == 0) return "[]";
        int[] items = this.items;
        StringBuilder buffer = new StringBuilder(32);
        buffer.append('[');
        buffer.append(items[0]);
        for (int i = 1; i < size; i++) {
            buffer.append(", ");
            buffer.append(items[i]);
        }
        buffer.append(']');
        return buffer.toString();
    }
}
