/*
 * Maps each kind of remote database to its string code. get resolves a code back to a constant,
 * and getDatabaseInt parses that code as an int, so it throws NumberFormatException for any code
 * that is not a decimal integer.
 */
package com.dorvofen.appframework.core.model;

public enum RemoteDatabaseType {
    //@formatter:off
    APPLICATION_DETAILS ("1"),
    PROPERTY_DETAILS ("2"),
    PROPERTY_GRAPHICS ("3"),
    PROPERTY_MAPS ("4"),
    WEATHER ("5"),
    PROPERTY_EVENTS ("6"),
    MOVIES ("7"),
    PROPERTY_MOVIES ("7"),
    FACEBOOK ("8"),
    EVENTS ("16"),
    EULA ("10"),
    AUTHENTICATION_DETAILS ("11"),
    PROPERTY_DIRECTORY ("14"),
    PROPERTY_SALES ("15"),
    PROPERTY_MAP_DIRECTIONS ("17"),
    USER_GRAPHICS (""),
    DEFAULT_GRAPHICS (""),
    FLIGHT("44715"),
    ;
    //@formatter:on

    public final String name;

    RemoteDatabaseType(String name) {
        this.name = name;
    }

    /**
     * Scans in declaration order and returns the first match, so "7" gives MOVIES, never
     * PROPERTY_MOVIES. An unknown or null code returns null.
     */
    public static RemoteDatabaseType get(final String name) {
        for (RemoteDatabaseType r : values()) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    public int getDatabaseInt() {
        return Integer.valueOf(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
