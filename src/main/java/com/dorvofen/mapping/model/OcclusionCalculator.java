/*
 * Decides which points show their name labels by comparing screen-space rectangles at the current
 * map projection. The first pass turns each point's location, marker bounds and anchor into an
 * icon rectangle and a label rectangle keyed by point id. The second pass hides a label that
 * overlaps any other point's icon, and the third hides a label that overlaps another still-shown
 * label. Each setShowText call updates that point's markers on the map at once.
 */
package com.dorvofen.mapping.model;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;

import com.google.android.gms.maps.Projection;
import com.dorvofen.mapping.DorvofenMap;

import java.util.List;

public final class OcclusionCalculator {
    private OcclusionCalculator() { }

    /**
     * Every point needs the bounds and anchors that Point.setVisible builds; points sharing an id
     * share one map entry, the later point overwriting the earlier.
     */
    public static void calculate(DorvofenMap pwMap, List<Point> pois) {
        Projection projection = pwMap.getGoogleMap().getProjection();

        LongSparseArray<Rect> iconRects = new LongSparseArray<>(pois.size());
        LongSparseArray<Rect> labelRects = new LongSparseArray<>(pois.size());

        // Generate list of all bounds of icons and labels for POIs
        for (Point point : pois) {
            android.graphics.Point screenPoint = projection.toScreenLocation(point.getLocation());
            // Get drawable size to build icon rect
            Rect bounds = point.getMapMarkerBounds();
            PointF anchor = point.getMapMarkerAnchor();
            // The anchor shifts the rectangle: a 40-pixel-wide icon anchored at 0.5 and projected
            // to x = 100 spans 80 to 120.
            iconRects.put(point.getId(),
                          new Rect(screenPoint.x - (int)(bounds.width() * anchor.x),
                          screenPoint.y - (int)(bounds.height() * anchor.y),
                          (screenPoint.x + bounds.width()) - (int)(bounds.width() * anchor.x),
                          (screenPoint.y + bounds.height()) - (int)(bounds.height() * anchor.y)));

            bounds = point.getTextMarkerBounds();
            anchor = point.getTextMarkerAnchor();
            labelRects.put(point.getId(),
                           new Rect(screenPoint.x - (int)(bounds.width() * anchor.x),
                           screenPoint.y - (int)(bounds.height() * anchor.y),
                           (screenPoint.x + bounds.width()) - (int)(bounds.width() * anchor.x),
                           (screenPoint.y + bounds.height()) - (int)(bounds.height() * anchor.y)));
        }

        // A label that would cover another point's icon is hidden, and a label clear of every icon
        // is set to show again.
        for (Point point : pois) {
            boolean intersects = false;
            for (Point nestedPoint : pois) {
                if (point != nestedPoint && !intersects) {
                    // Check if pointA's label frame intersects pointB's image frame
                    Rect labelFrame = labelRects.get(point.getId());
                    Rect nestedImageFrame = iconRects.get(nestedPoint.getId());
                    boolean intersectsImageFrame = labelFrame.intersect(nestedImageFrame);
                    if (intersectsImageFrame) {
                        intersects = true;
                        break;
                    }
                }
            }

            point.setShowText(!intersects);
        }

        // This pass depends on list order: if A precedes B and their labels overlap, A sees B
        // still shown and hides itself, then B finds A hidden and keeps its label.
        for (Point point : pois) {
            if (point.isShowText()) {
                for (Point nestedPoint : pois) {
                    if (point != nestedPoint) {
                        if (nestedPoint.isShowText()) {
                            Rect labelFrame = labelRects.get(point.getId());
                            Rect nestedLabelFrame = labelRects.get(nestedPoint.getId());
                            boolean intersects = labelFrame.intersect(nestedLabelFrame);
                            if (intersects) {
                                point.setShowText(false);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
