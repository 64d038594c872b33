/*
 * Extends a 3D local point with a heading by copying x, y, z and the floor from a given point.
 */
package com.galtanor.slutilities.type;

/**
 * A local position with a heading in degrees.
 */
public class PositionWithHeading extends LocalCoordinate3D {

    private final double heading;

    public PositionWithHeading(LocalCoordinate3D position, double heading) {
        super(position.getX(), position.getY(), position.getZ(), position.getFloorNr());
        this.heading = heading;
    }

    public LocalCoordinate3D getPosition() {
        // Returns a new point without the heading, for code that needs a plain LocalCoordinate3D.
        return new LocalCoordinate3D(x, y, z, floorNr);
    }

    public double getHeading() {
        return heading;
    }
}
