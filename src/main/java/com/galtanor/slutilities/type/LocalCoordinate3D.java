package com.galtanor.slutilities.type;

/**
 * A local point on a floor with its height in metres.
 */
public class LocalCoordinate3D extends FloorPoint {

    protected final double z;

    public LocalCoordinate3D(double x, double y, double z, FloorNr floorNr) {
        super(x, y, floorNr);
        this.z = z;
    }

    public LocalCoordinate3D(LocalCoordinate2D point, FloorNr floorNr) {
        this(point.getX(), point.getY(), 0.0, floorNr);
    }

    public double getZ() {
        return z;
    }

    /** The point itself, which has its height. */
    @Override
    public LocalCoordinate3D getPoint() {
        return this;
    }

    @Override
    public LocalCoordinate3D copy() {
        return new LocalCoordinate3D(x, y, z, floorNr);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ", floor " + floorNr + ")";
    }
}
