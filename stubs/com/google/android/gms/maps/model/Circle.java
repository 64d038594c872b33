/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a circle kept on a map (drawn nothing).
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Object> shapes;
    private LatLng center;
    private double radius;
    private boolean visible;

    /** A circle made from the options, kept in the map's list of shapes until removed. */
    public Circle(List<Object> shapes, CircleOptions options) {
        this.shapes = shapes;
        this.center = options.center;
        this.radius = options.radius;
        this.visible = options.visible;
        shapes.add(this);
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public boolean isVisible() {
        return visible;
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
