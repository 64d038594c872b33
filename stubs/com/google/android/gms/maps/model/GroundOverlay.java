/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a ground overlay kept on a map (drawn nothing).
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {

    private final List<Object> shapes;
    private final LatLngBounds bounds;

    /** A ground overlay made from the options, kept in the map's list of shapes until removed. */
    public GroundOverlay(List<Object> shapes, GroundOverlayOptions options) {
        this.shapes = shapes;
        this.bounds = options.bounds;
        shapes.add(this);
    }

    public void remove() {
        synchronized (shapes) {
            shapes.remove(this);
        }
    }
}
