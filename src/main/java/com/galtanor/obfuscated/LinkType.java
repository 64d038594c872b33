/*
 * Lists the kinds of link, each with a label used as its JSON name, and marks which kinds count as
 * vertical transitions.
 */
package com.galtanor.obfuscated;

public enum LinkType
{
    STANDARD("STANDARD", 0),
    STAIRS("STAIRS", 1),
    ELEVATOR("ELEVATOR", 2),
    ESCALATOR("ESCALATOR", 3),
    STANDARD_HIGHWAY("STANDARD_HIGHWAY", 4);

    private final String label;
    private final int code;

    private LinkType(String label, int code)
    {
        this.label = label;
        this.code = code;
    }

    public static LinkType fromName(String name)
    {
        for (LinkType type : values())
        {
            // Matching ignores case. A null or unknown name matches nothing and throws
            // IllegalArgumentException.
            if (type.getName().equalsIgnoreCase(name))
                return type;
        }
        throw new IllegalArgumentException();
    }

    public String getName()
    {
        return label;
    }

    public boolean isVerticalTransition()
    {
        // STANDARD and STANDARD_HIGHWAY fall through to the default and count as non-vertical.
        switch (this)
        {
            case STAIRS:
                return true;
            case ELEVATOR:
                return true;
            case ESCALATOR:
                return true;
            default:
                return false;
        }
    }
}
