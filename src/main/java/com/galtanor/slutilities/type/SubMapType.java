package com.galtanor.slutilities.type;

/**
 * The kind of a sub map: the base network, a sub path, or a configured path whose locations are taken as confirmed.
 */
public enum SubMapType {
    BASE, SUBPATH, CONFIGURED;

    /** A sub map that holds a network path of its own. */
    public boolean isSubPath() {
        return this != BASE;
    }

    public boolean isConfigured() {
        return this == CONFIGURED;
    }

    /**
     * The value of the given name, ignoring case.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static SubMapType fromName(String name) {
        for (SubMapType value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown sub map type: " + name);
    }
}
