package com.galtanor.slutilities.type;

/**
 * A point in a local plane in metres; scale and rotate change it in place and return it.
 */
public class LocalCoordinate2D implements Locatable {

    protected double x;
    protected double y;

    public LocalCoordinate2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    /**
     * Callers that need the original should call this before scale or rotate.
     */
    public LocalCoordinate2D copy() {
        return new LocalCoordinate2D(x, y);
    }

    /**
     * Changes this point in place; for example (2, 3) scaled by 2 becomes (4, 6).
     */
    public LocalCoordinate2D scale(double factor) {
        x *= factor;
        y *= factor;
        return this;
    }

    /**
     * Rotates counter-clockwise by the angle in radians.
     */
    public LocalCoordinate2D rotate(double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        // The new x is kept aside because the y line below still needs the old x.
        double nx = c * x - s * y;
        y = s * x + c * y;
        // For example (1, 0) rotated by π/2 becomes about (0, 1).
        x = nx;
        return this;
    }

    public double length() {
        return Math.hypot(x, y);
    }

    public double distanceTo(Coordinate other) {
        // Math.hypot avoids overflow in squaring large differences.
        return Math.hypot(other.getX() - x, other.getY() - y);
    }

    /**
     * The angle in radians of the line to the other point, measured from the x axis.
     */
    public double angleTo(Coordinate other) {
        return Math.atan2(other.getY() - y, other.getX() - x);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
