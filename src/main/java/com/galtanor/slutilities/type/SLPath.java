package com.galtanor.slutilities.type;

import java.util.List;

/**
 * A route through the building: its points, its total length in metres, and per segment the length
 * and the heading in degrees.
 */
public class SLPath {

    private final List<SLCoordinate3D> coordinates;
    private final double length;
    private final List<Double> segmentLengths;
    private final List<Double> segmentAngles;

    /**
     * The lists are held as passed, not copied, so later changes to them show here.
     */
    public SLPath(List<SLCoordinate3D> coordinates, double length, List<Double> segmentLengths,
                  List<Double> segmentAngles) {
        this.coordinates = coordinates;
        this.length = length;
        this.segmentLengths = segmentLengths;
        // Segment headings are meant in degrees.
        this.segmentAngles = segmentAngles;
    }

    public List<SLCoordinate3D> getCoordinates() {
        return coordinates;
    }

    public double getLength() {
        return length;
    }

    public List<Double> getSegmentLengths() {
        return segmentLengths;
    }

    /**
     * The same list as held, not a copy.
     */
    public List<Double> getSegmentAngles() {
        return segmentAngles;
    }
}
