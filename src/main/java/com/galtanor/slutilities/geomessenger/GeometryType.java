package com.galtanor.slutilities.geomessenger;

/**
 * The shape of a geo-messenger zone.
 */
public enum GeometryType {
    /**
     * ZonesClient matches the server's "type" text against these names. Renaming one stops that
     * shape from parsing.
     */
    CIRCLE,
    RECTANGLE
}
