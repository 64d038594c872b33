package com.galtanor.slutilities.type;

/**
 * The position of a network node: local x and y, height and floor.
 */
public interface NetworkCoordinate extends Coordinate {

    double getZ();

    FloorNr getFloorNr();

    /** The floor as a number, for floor differences. */
    int getFloor();

    /** The heading in radians from this point to the other, measured from the x axis. */
    double headingTo(NetworkCoordinate other);

    /** The distance in the plane, in metres. */
    double distanceTo(Coordinate other);
}
