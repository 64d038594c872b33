package com.galtanor.slutilities.type;

/**
 * The kind of a sub map: the base network, the radio map, a sub path, or a validation path (a
 * configured route whose locations are taken as confirmed).
 */
public enum SubMapType {
    BASE, RADIO, SUBPATH, VALIDATION_SUBPATH;

    /** A sub map that holds a network path of its own. */
    public boolean isSubPath() {
        // True for both path kinds; only VALIDATION_SUBPATH counts as configured.
        return this == SUBPATH || this == VALIDATION_SUBPATH;
    }

    /**
     * Only validation paths are configured, and their locations are taken as confirmed.
     */
    public boolean isConfigured() {
        return this == VALIDATION_SUBPATH;
    }

    /**
     * The value of the given name, ignoring case.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static SubMapType fromName(String name) {
        for (SubMapType value : values()) {
            // "base" and "BASE" both give BASE; a null name ends in the exception.
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown sub map type: " + name);
    }
}
