package com.galtanor.slutilities.type;

/**
 * A local point on a floor.
 */
public class FloorPoint extends LocalCoordinate2D implements LocalCoordinate {

    protected final FloorNr floorNr;

    public FloorPoint(double x, double y, FloorNr floorNr) {
        super(x, y);
        this.floorNr = floorNr;
    }

    public FloorPoint(PlanarPoint point, int floor) {
        this(point.getX(), point.getY(), new FloorNr(floor));
    }

    @Override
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
        return floorNr;
    }

    public LocalCoordinate getPoint() {
        return this;
    }

    @Override
    public FloorPoint copy() {
        return new FloorPoint(x, y, floorNr);
    }
}
