package com.galtanor.slutilities.type;

/**
 * A point in a map's local plane, in metres.
 */
public interface Coordinate {

    /**
     * Implementations here keep x and y in metres of the map's local plane.
     */
    double getX();

    double getY();
}
