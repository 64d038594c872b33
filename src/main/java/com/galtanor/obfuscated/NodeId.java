/*
 * Wraps an immutable int that identifies a node. Ids are ordered numerically, and they are equal
 * and hashed by that value.
 */
package com.galtanor.obfuscated;

/**
 * Raw Comparable: compareTo casts its argument, so comparing with anything other than a NodeId
 * throws ClassCastException.
 */
public class NodeId implements Comparable
{
    private final int value;

    public NodeId(int value)
    {
        this.value = value;
    }

    /**
     * Uses < and == rather than subtraction, so extreme values still order correctly; for example,
     * Integer.MIN_VALUE against 1 gives -1. For 3 against 7 the result is -1.
     */
    public int compareId(NodeId other)
    {
        if (this.value == other.value)
        {
            return 0;
        }
        else if (this.value < other.value)
        {
            return -1;
        }
        else // (value > o.value)
        {
            return 1;
        }
    }

    public Integer getValue()
    {
        return this.value;
    }

    @Override
    public int compareTo(Object o)
    {
        return compareId((NodeId) o);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        NodeId other = (NodeId) obj;
        return value == other.value;
    }

    @Override
    public int hashCode()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return "" + value;
    }
}
