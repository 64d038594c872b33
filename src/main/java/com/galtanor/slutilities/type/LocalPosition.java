/*
 * Holds a floor point and a heading. The position is stored as a FloorPoint, so any height it is
 * given is dropped.
 */
package com.galtanor.slutilities.type;

/**
 * A dead-reckoning state: a local point on a floor and a heading in radians.
 */
public class LocalPosition {

    private final FloorPoint position;
    private final double heading;

    public LocalPosition(LocalCoordinate3D position, double heading) {
        // The z of the given point is not kept; only x, y and the floor are taken.
        this(position.getX(), position.getY(), heading, position.getFloorNr());
    }

    public LocalPosition(double x, double y, double heading, FloorNr floorNr) {
        this.position = new FloorPoint(x, y, floorNr);
        this.heading = heading;
    }

    public LocalCoordinate3D getPosition() {
        // Builds a new LocalCoordinate3D on each call with z set to 0.0, so callers cannot change
        // the stored position through the result.
        return new LocalCoordinate3D(position.getX(), position.getY(), 0.0, position.getFloorNr());
    }

    public double getX() {
        return position.getX();
    }

    public double getY() {
        return position.getY();
    }

    public double getHeading() {
        return heading;
    }

    public FloorNr getFloorNr() {
        return position.getFloorNr();
    }
}
