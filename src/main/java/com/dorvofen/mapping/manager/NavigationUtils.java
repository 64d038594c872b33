/*
 * Draws a route maneuver onto the Google Map behind a DorvofenMap as filled arrow-head polygons
 * and polylines. drawManeuver looks at the maneuver at a given index and at the one after it. For
 * a straight current maneuver it draws a line up to the middle of its points, ending in an arrow.
 * For a turning next maneuver it draws a line ending in an arrow at its last point.
 * calculateArrowHead builds each triangle and centerOfLatLngs finds the middle of its base. The
 * shapes are kept in a Maneuver holder, whose remove() takes them off the map again.
 */
package com.dorvofen.mapping.manager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteManeuverOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to draw maneuvers onto the map.
 */
final class NavigationUtils {

    /**
     * Google Maps draws shapes with a higher z-index on top, so the upcoming-turn line and arrow
     * (0.5) sit beneath the current maneuver's line and arrow (1.5) where they overlap.
     */
    private static final float MANEUVER_DIRECTION_POLYLINE_Z_INDEX = 0.5f;
    private static final float MANEUVER_POLYLINE_Z_INDEX = 1.5f;
    private static final int MINMIUM_POINTS_TO_SHOW_MANEVER = 3;

    private static final int MINMIUM_DISTANCE_TO_SHOW_DIRECTION = 3;
    private static final int MINMIUM_DISTANCE_TO_SHOW_MANEVER = 4;

    private NavigationUtils() {
    }

    private static List<LatLng> fetchManeverPoints(List<RouteManeuverOptions> maneuvers, int position) {
        ArrayList<LatLng> maneverLatlngs = new ArrayList<>();
        RouteManeuverOptions currentManeuver = maneuvers.get(position);

        if (currentManeuver != null) {
            RouteManeuverOptions.Direction direction = currentManeuver.getDirection();
            switch (direction) {
                // For left, right, slight left and slight right turns the line runs from the
                // last point of the previous maneuver through the turn point to the
                // first point of the next maneuver.
                case LEFT:
                case RIGHT:
                case BEAR_LEFT:
                case BEAR_RIGHT:
                    // Add last point from previous maneuver
                    if (position > 0) {
                        RouteManeuverOptions prev = maneuvers.get(position - 1);
                        int prevPointCount = prev.getPoints().size();
                        if (prevPointCount > 0) {
                            PointOptions prevEndpoint = prev.getPoints().get(prevPointCount - 1);
                            maneverLatlngs.add(prevEndpoint.getLocation());
                        }
                    }
                    maneverLatlngs.add(currentManeuver.getPoints().get(0).getLocation());

                    // Add first point from next maneuver
                    if (position < maneuvers.size() - 1) {
                        RouteManeuverOptions next = maneuvers.get(position + 1);
                        int nextPointCount = next.getPoints().size();
                        if (nextPointCount > 0) {
                            PointOptions nextStartPoint = next.getPoints().get(0);
                            maneverLatlngs.add(nextStartPoint.getLocation());
                        }
                    }
                    break;
                default:
                    // Draw current maneuver points
                    for (PointOptions point : currentManeuver.getPoints()) {
                        maneverLatlngs.add(new LatLng(point.getLocation().latitude, point.getLocation().longitude));
                    }
                    for (int i = position; i < maneuvers.size(); i++) {
                        RouteManeuverOptions maneuver = maneuvers.get(i);
                        if (maneuver.getPoints().size() > 1) {
                            PointOptions point = maneuver.getPoints().get(1);
                            maneverLatlngs.add(point.getLocation());
                            break;
                        }
                    }
                    break;
            }
        }

        return maneverLatlngs;
    }

    /**
     * maneuverPosition must be a valid index into maneuvers, or get throws. Each shape field of
     * the returned Maneuver is set only when its branch draws, so callers must allow nulls, as
     * remove() does.
     */
    public static Maneuver drawManeuver(
            DorvofenMap map,
            List<RouteManeuverOptions> maneuvers,
            int maneuverPosition,
            float maneuverStrokeWidth,
            int maneuverColor,
            float maneuverDirectionStrokeWidth,
            int maneuverDirectionColor) {

        Maneuver maneuver = new Maneuver();
        maneuver.position = maneuverPosition;

        RouteManeuverOptions currManeuver = maneuvers.get(maneuver.position);

        // Only show the maneuver line and arrow for straight maneuvers with more than one point.
        if (currManeuver.getPoints().size() > 1 && currManeuver.getDirection() == RouteManeuverOptions.Direction.STRAIGHT) {
            maneuver.maneuver = currManeuver;

            List<PointOptions> maneuverPoints = currManeuver.getPoints();

            int size = maneuverPoints.size();
            // Picks the arrow tip index: the middle point for more than two points, else the last.
            // With 5 points pos is 2, with 3 it is 1, and with 2 it is 1. Because size is above 1
            // here, pos is at least 1, so pos - 1 below is always a valid index.
            int pos = size > 2 ? size / 2 : size - 1;

            // Draw the arrow of the maneuver. Grab the end point of the
            // maneuver and calculate the arrow triangle to represent direction
            // of the arrow.
            LatLng endPos = maneuverPoints.get(pos).getLocation();
            // The arrow points along the final leg, from point pos - 1 to point pos, so it shows
            // the direction of travel at the tip.
            PolygonOptions maneuverArrow = calculateArrowHead(maneuverPoints.get(pos - 1).getLocation(), endPos, true)
                    .zIndex(MANEUVER_POLYLINE_Z_INDEX)
                    .strokeColor(maneuverColor)
                    .fillColor(maneuverColor);
            maneuver.maneuverArrow = map.getGoogleMap().addPolygon(maneuverArrow);
            maneuver.maneuverArrow.setVisible(true);

            // Draw the line of the arrow.
            PolylineOptions line = new PolylineOptions()
                    .width(maneuverStrokeWidth)
                    .color(maneuverColor)
                    .zIndex(MANEUVER_POLYLINE_Z_INDEX);

            // The bound is inclusive, so the line runs from the first point to the arrow tip at
            // pos and the two shapes meet.
            for (int i = 0; i <= pos; i++) {
                PointOptions point = maneuverPoints.get(i);
                line.add(point.getLocation());
            }

            maneuver.maneuverLine = map.getGoogleMap().addPolyline(line);
            maneuver.maneuverLine.setVisible(true);
        }

        // Draw an arrow indicating the direction of the upcoming maneuver.
        if ((maneuver.position + 1) < maneuvers.size()) {
            RouteManeuverOptions nextManeuver = maneuvers.get(maneuver.position + 1);

            // Both the turn flag and the direction are checked, and at least two points are needed
            // so the arrow has a leg to aim along.
            if (nextManeuver.isTurnManeuver() &&
                    nextManeuver.getPoints().size() > 1 &&
                    nextManeuver.getDirection() != RouteManeuverOptions.Direction.STRAIGHT) {
                maneuver.direction = nextManeuver;

                // Draw an arrow indicating the direction of the upcoming maneuver.
                List<PointOptions> maneuverPoints = nextManeuver.getPoints();
                // Unlike the straight case, the arrow tip is the last point of the next maneuver;
                // size above 1 again keeps pos - 1 valid.
                int pos = maneuverPoints.size() - 1;

                LatLng endPos = maneuverPoints.get(pos).getLocation();
                PolygonOptions directionArrow = calculateArrowHead(maneuverPoints.get(pos - 1).getLocation(), endPos, true)
                        .zIndex(MANEUVER_DIRECTION_POLYLINE_Z_INDEX)
                        .strokeColor(maneuverDirectionColor)
                        .fillColor(maneuverDirectionColor);
                maneuver.directionArrow = map.getGoogleMap().addPolygon(directionArrow);
                maneuver.directionArrow.setVisible(true);

                // Draw a line through the maneuver points up to the base of the arrow.
                PolylineOptions line = new PolylineOptions()
                        .width(maneuverDirectionStrokeWidth)
                        .color(maneuverDirectionColor)
                        .zIndex(MANEUVER_DIRECTION_POLYLINE_Z_INDEX);

                // The last point is left out because it is the arrow tip. Ending the line there
                // would draw it through the arrow head.
                for (int i = 0; i < maneuverPoints.size() - 1; i++) {
                    PointOptions point = maneuverPoints.get(i);
                    line.add(point.getLocation());
                }

                // calculateArrowHead adds left corner, tip, right corner in that order, so indices
                // 0 and 2 are the base corners. Their midpoint ends the line at the middle of the
                // arrow's base.
                line.add(centerOfLatLngs(directionArrow.getPoints().get(0), directionArrow.getPoints().get(2)));

                maneuver.directionLine = map.getGoogleMap().addPolyline(line);
                maneuver.directionLine.setVisible(true);
            }
        }

        return maneuver;
    }

    /**
     * Builds a triangle whose tip is endLatLng, aimed along the heading from startLatLng to
     * endLatLng. The size is 1.0 when small and 1.5 otherwise. Utils.computeOffsetOrigin gives a
     * centre point from the tip, size and heading. The two base corners lie half the size from
     * that centre, at headings turned 90 degrees either way. The vertex order is relied on in
     * drawManeuver.
     */
    private static PolygonOptions calculateArrowHead(LatLng startLatLng, LatLng endLatLng, boolean small) {
        double arrowSize = small ? 1.0 : 1.5;
        double heading = Utils.computeHeading(startLatLng, endLatLng);

        LatLng cLatLng = Utils.computeOffsetOrigin(endLatLng, arrowSize, heading);

        double headingLeft = Utils.computeHeadingOffset(heading, 90);
        double headingRight = Utils.computeHeadingOffset(heading, -90);

        LatLng leftLatLng = Utils.computeOffset(cLatLng, arrowSize / 2, headingLeft);
        LatLng rightLatLng = Utils.computeOffset(cLatLng, arrowSize / 2, headingRight);

        PolygonOptions options = new PolygonOptions();
        options.add(leftLatLng);
        options.add(endLatLng);
        options.add(rightLatLng);

        return options;
    }

    /**
     * Averages latitude and longitude separately, and returns null if either argument is null.
     */
    private static LatLng centerOfLatLngs(LatLng one, LatLng two) {
        return (one != null && two != null)
                ? new LatLng((one.latitude + two.latitude) / 2d, (one.longitude + two.longitude) / 2d)
                : null;
    }


    /**
     * Holds the map shapes drawn for one maneuver so they can be removed together. It also records
     * the options drawn as the current maneuver and as the upcoming direction, plus the index
     * passed to drawManeuver.
     */
    static class Maneuver {
        Polyline maneuverLine;
        Polygon maneuverArrow;
        Polyline directionLine;
        Polygon directionArrow;

        RouteManeuverOptions maneuver;
        RouteManeuverOptions direction;
        int position;

        /**
         * Each field is checked because drawManeuver may leave any of them unset; a Maneuver that
         * drew nothing removes nothing.
         */
        void remove() {
            if (maneuverLine != null) {
                maneuverLine.remove();
            }

            if (maneuverArrow != null) {
                maneuverArrow.remove();
            }

            if (directionLine != null) {
                directionLine.remove();
            }

            if (directionArrow != null) {
                directionArrow.remove();
            }
        }

    }


}
