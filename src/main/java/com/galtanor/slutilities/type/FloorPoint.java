package com.galtanor.slutilities.type;

/**
 * A local point on a floor.
 */
public class FloorPoint extends LocalCoordinate2D {

    protected final FloorNr floorNr;

    public FloorPoint(double x, double y, FloorNr floorNr) {
        super(x, y);
        this.floorNr = floorNr;
    }

    /**
     * The plain int floor is wrapped in a new FloorNr.
     */
    public FloorPoint(Coordinate point, int floor) {
        this(point.getX(), point.getY(), new FloorNr(floor));
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }

    public int getFloor() {
        return floorNr.intValue();
    }

    /**
     * The floor whose geo-reference frame the point is in.
     */
    public FloorNr getFrame() {
        // The frame is the floor number itself.
        return floorNr;
    }

    /** The point with its height, for conversion to geographic coordinates. */
    public LocalCoordinate3D getPoint() {
        // The height is always set to 0.0 here.
        return new LocalCoordinate3D(x, y, 0.0, floorNr);
    }

    @Override
    public FloorPoint copy() {
        // FloorNr is immutable, so the copy shares the same instance.
        return new FloorPoint(x, y, floorNr);
    }
}
