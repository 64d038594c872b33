package com.galtanor.slutilities.type;

/**
 * An offset in metres to the north and to the east of a reference point.
 */
public class MeterOffset2D {

    private final double north;
    private final double east;

    /**
     * Both arguments are doubles, so swapping north and east compiles without notice.
     */
    public MeterOffset2D(double north, double east) {
        this.north = north;
        this.east = east;
    }

    public double getNorth() {
        return north;
    }

    public double getEast() {
        return east;
    }
}
