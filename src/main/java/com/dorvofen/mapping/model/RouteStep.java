/*
 * Draws one route step on the map as a polyline through its points, in the default route color at
 * z-index 1. Callers can then show, hide or remove the line.
 */
package com.dorvofen.mapping.model;

import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.R;

/**
 * Object that represents a route step
 * {@link com.dorvofen.mapping.model.RouteStepOptions}
 */
public class RouteStep {
    private final DorvofenMap map;
    private final RouteStepOptions options;
    private PolylineOptions lineOptions;
    private Polyline line;

    public RouteStep(DorvofenMap map, RouteStepOptions options) {
        this.map = map;
        this.options = options;

        lineOptions = new PolylineOptions();
        lineOptions.zIndex(1.0f);
        lineOptions.color(ContextCompat.getColor(map.getContext(), R.color.default_route_color));

        for (PointOptions point : options.points) {
            lineOptions.add(point.getLocation());
        }

        // The line goes onto the map as soon as the step is built. setVisible and remove act only
        // through this handle.
        line = map.getGoogleMap().addPolyline(lineOptions);
    }

    public long getBuildingId() {
        // Reads the options' fields directly, so the values come from the RouteStepOptions passed
        // in at construction.
        return options.buildingId;
    }

    public long getFloorId() {
        return options.floorId;
    }

    public void setVisible(boolean visible) {
        line.setVisible(visible);
    }

    public void remove() {
        line.remove();
    }
}
