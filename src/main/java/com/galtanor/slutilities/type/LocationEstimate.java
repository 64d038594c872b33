package com.galtanor.slutilities.type;

/**
 * A filter's position estimate: the position, its uncertainty (standard deviation in metres) and
 * the confidence in its floor (0..1).
 */
public class LocationEstimate {

    private final PositionWithHeading position;
    private final double uncertainty;
    private final double floorConfidence;

    /**
     * No range checks; the uncertainty is meant in metres and the floor confidence is meant in
     * 0..1.
     */
    public LocationEstimate(PositionWithHeading position, double uncertainty, double floorConfidence) {
        this.position = position;
        this.uncertainty = uncertainty;
        this.floorConfidence = floorConfidence;
    }

    public PositionWithHeading getPosition() {
        return position;
    }

    public double getUncertainty() {
        return uncertainty;
    }

    public double getFloorConfidence() {
        return floorConfidence;
    }
}
