package com.dorvofen.mapping.model;

import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dorvofen.mapping.DorvofenMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The floor a {@link Building} shows: its map tiles as a tile overlay and its points of interest
 * as markers, filtered by {@link PoiType} and by the camera zoom.
 */
public class Floor {
    private final DorvofenMap map;
    private final FloorOptions options;
    private final List<Point> points = new ArrayList<>();
    private TileOverlay tileOverlay;
    private List<PoiType> poiFilters;
    private boolean visible;

    /**
     * Adds the floor's tile overlay (when there is one) to the map, hidden until
     * {@link #setVisible(boolean)}.
     */
    Floor(DorvofenMap map, FloorOptions options, Map<Long, PoiType> poiTypes, TileOverlayOptions tileOverlayOptions) {
        this.map = map;
        this.options = options;
        if (tileOverlayOptions != null) {
            tileOverlay = map.getGoogleMap().addTileOverlay(tileOverlayOptions);
        }
        for (PointOptions pointOptions : options.getPoiOptions()) {
            // A marker needs a position.
            if (pointOptions.getLocation() == null) {
                continue;
            }
            Point point = new Point(map, pointOptions);
            // A type id with no entry in poiTypes passes null to setPoiType.
            if (poiTypes != null) {
                point.setPoiType(poiTypes.get(pointOptions.getPoiType()));
            }
            points.add(point);
        }
    }

    public long getId() {
        return options.getId();
    }

    public String getName() {
        return options.getName();
    }

    public long getLevel() {
        return options.getLevel();
    }

    public FloorOptions getFloorOptions() {
        return options;
    }

    public List<Point> getPoints() {
        // Returns the live list, not a copy.
        return points;
    }

    /**
     * @return the types whose points are shown, or null when no filter is set
     */
    public List<PoiType> getPoiFilters() {
        return poiFilters;
    }

    /**
     * Shows only the points of the given types from the next {@link #setVisible(boolean)} on.
     */
    public void filterPoisByType(List<PoiType> visibleTypes) {
        // The list is kept as given, not copied, so later changes to it by the caller change the
        // filter.
        poiFilters = visibleTypes;
    }

    public void clearPoiTypeFilter() {
        poiFilters = null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (tileOverlay != null) {
            tileOverlay.setVisible(visible);
        }
        for (Point point : points) {
            // A point shows only while the floor is visible and its type passes the filter. A new
            // filter takes effect only here.
            point.setVisible(visible && passesFilter(point));
        }
    }

    /**
     * Passes the camera zoom to the points, which show or hide by it, then hides the labels that
     * would overlap other points.
     */
    public void handleZoomLevelChanged(float zoomLevel) {
        List<Point> labelled = new ArrayList<>();
        for (Point point : points) {
            point.setCameraZoomLevel(zoomLevel);
            // Only shown points that have a name take part in the overlap check.
            if (visible && passesFilter(point) && point.getName() != null) {
                labelled.add(point);
            }
        }
        // The overlap pass is skipped when no point is labelled.
        if (!labelled.isEmpty()) {
            OcclusionCalculator.calculate(map, labelled);
        }
    }

    /**
     * Takes the tile overlay and every marker of this floor off the map.
     */
    public void remove() {
        if (tileOverlay != null) {
            tileOverlay.remove();
            // Cleared so that a later setVisible does not touch the removed overlay.
            tileOverlay = null;
        }
        for (Point point : points) {
            point.remove();
        }
    }

    private boolean passesFilter(Point point) {
        // A null filter passes every point; an empty list passes none.
        return poiFilters == null || poiFilters.contains(point.getPoiTypeObject());
    }
}
