/*
 * A double-precision point with two counters and an optional Edge; the two-argument constructor
 * leaves both counters at 0 and edge null, while the five-argument one sets every field.
 */
package com.dorvofen.azul.wrapper;

public class EstimatedEdgePosition {
    public double lat, lon;
    public int strikes, hittingDeadendCount;
    public Edge edge;

    public EstimatedEdgePosition(double _lat, double _lon) {
        lat = _lat;
        lon = _lon;
    }

    public EstimatedEdgePosition(double _lat, double _lon, int _strikes, int _hittingDeadendCount, Edge _edge) {
        lat = _lat;
        lon = _lon;
        strikes = _strikes;
        hittingDeadendCount = _hittingDeadendCount;
        edge = _edge;
    }
}
