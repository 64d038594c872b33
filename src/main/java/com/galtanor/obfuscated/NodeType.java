/*
 * Lists three node kinds. fromName maps text to a constant ignoring case, so "door" gives DOOR,
 * and throws IllegalArgumentException for any other text, including null, since
 * equalsIgnoreCase(null) is false.
 */
package com.galtanor.obfuscated;

public enum NodeType
{
    STANDARD, EXIT_ENTRANCE, DOOR;

    public static NodeType fromName(String s)
    {
        NodeType[] values = values();
        for (NodeType value : values)
        {
            if (value.getName().equalsIgnoreCase(s))
            {
                return value;
            }
        }
        throw new IllegalArgumentException();
    }

    public String getName()
    {
        return this.name();
    }
}
