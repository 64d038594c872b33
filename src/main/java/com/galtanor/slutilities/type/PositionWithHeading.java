package com.galtanor.slutilities.type;

/**
 * A local position with a heading in degrees.
 */
public class PositionWithHeading implements LocalCoordinate {

    private final LocalCoordinate3D position;
    private final double heading;

    public PositionWithHeading(LocalCoordinate3D position, double heading) {
        this.position = position;
        this.heading = heading;
    }

    public LocalCoordinate3D getPosition() {
        return position;
    }

    @Override
    public double getX() {
        return position.getX();
    }

    @Override
    public double getY() {
        return position.getY();
    }

    public double getZ() {
        return position.getZ();
    }

    @Override
    public FloorNr getFloorNr() {
        return position.getFloorNr();
    }

    public double getHeading() {
        return heading;
    }
}
