/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a polygon kept on a map (drawn nothing).
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<Object> shapes;
    private final List<LatLng> points;
    private boolean visible = true;

    /** A polygon made from the options, kept in the map's list of shapes until removed. */
    public Polygon(List<Object> shapes, PolygonOptions options) {
        this.shapes = shapes;
        this.points = new ArrayList<>(options.points);
        shapes.add(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        synchronized (shapes) {
            shapes.remove(this);
        }
    }
}
