/*
 * Wraps an int link id with value-based equality, a natural order and a decimal string form.
 */
package com.galtanor.obfuscated;

public class LinkId implements Comparable
{



    /**
     * The inner constant representation
     */
    private final int value;

    public LinkId(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public int compareValue(LinkId id)
    {
        // Compares without subtracting, so ids near Integer.MIN_VALUE and Integer.MAX_VALUE still
        // order correctly, where a subtraction could overflow.
        return value == id.value ? 0 : value < id.value ? -1 : 1;
    }

    public Integer getBoxedValue()
    {
        return value;
    }

    @Override
    public int compareTo(Object o)
    {
        // Throws ClassCastException for anything that is not a LinkId.
        return compareValue((LinkId)o);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final LinkId linkId = (LinkId) o;

        if (value != linkId.value) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Equal ids produce the same hash because the hash is the int itself.
        return value;
    }

    /**
     * Creates a human-readable string representation of the id.
     * @return the human-readable id string
     */
    @Override
    public String toString()
    {
        return ""+value;
    }
}
