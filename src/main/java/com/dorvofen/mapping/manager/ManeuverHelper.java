/*
 * Turns an ordered list of route points into steps and then maneuvers. createSteps groups the
 * points by building and then by floor and numbers each group as a step; createManeuvers walks the
 * steps, puts a floor-change maneuver between consecutive steps and splits each step into straight
 * runs and turns. Turns are classified by the signed angle between consecutive segments, measured
 * in the projected coordinates of Utils.lon2x and Utils.lat2y, against two degree thresholds.
 * Maneuver indexes are set from zero once the whole list is built.
 */
package com.dorvofen.mapping.manager;

import android.location.Location;

import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteManeuverOptions;
import com.dorvofen.mapping.model.RouteManeuverOptions.Direction;
import com.dorvofen.mapping.model.RouteStepOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper for route maneuver generation.
 *
 */
final class ManeuverHelper {

    /**
     * Degrees; a heading change strictly above this is a full RIGHT or LEFT turn, so exactly 45
     * counts only as a bear.
     */
    private static final double MINIMUM_TURN_ANGLE = 45;
    /**
     * Degrees; changes above this up to 45 are BEAR_RIGHT or BEAR_LEFT, and 22.5 or less is
     * STRAIGHT.
     */
    private static final double MINIMUM_BEARING_ANGLE = 22.5;

    private ManeuverHelper() {
        // instance creation not allowed
    }

    /**
     * Create a list of {@link RouteStepOptions} from points in a route.
     *
     * @param points list of points in the route
     * @return list of steps for the route
     */
    public static List<RouteStepOptions> createSteps(List<PointOptions> points) {
        List<RouteStepOptions> steps = new ArrayList<>();
        // LinkedHashMap keeps buildings and floors in first-seen order, but points are grouped,
        // not split by sequence: floors visited A, B, A give two steps, A with all its points and
        // then B.
        final Map<Long, List<PointOptions>> groupedByBuilding = groupByBuildingId(points);

        int counter = 0;
        for (Map.Entry<Long, List<PointOptions>> entry : groupedByBuilding.entrySet()) {
            long buildingId = entry.getKey();
            final Map<Long, List<PointOptions>> groupedByFloor = groupByFloorId(entry.getValue());
            for (Map.Entry<Long, List<PointOptions>> subEntry : groupedByFloor.entrySet()) {
                long floorId = subEntry.getKey();
                final List<PointOptions> subEntryPoints = subEntry.getValue();
                // Step indexes run from 0 across all buildings, not per building.
                steps.add(new RouteStepOptions(counter++, buildingId, floorId, subEntryPoints));
            }
        }


        return steps;
    }


    private static Map<Long, List<PointOptions>> groupByBuildingId(List<PointOptions> points) {
        final Map<Long, List<PointOptions>> groupedByBuilding = new LinkedHashMap<>();
        for (PointOptions point : points) {
            List<PointOptions> pointsWithSameBuilding = groupedByBuilding.get(point.getBuildingId());
            if (pointsWithSameBuilding == null) {
                pointsWithSameBuilding = new ArrayList<>();
                groupedByBuilding.put(point.getBuildingId(), pointsWithSameBuilding);
            }
            pointsWithSameBuilding.add(point);
        }
        return groupedByBuilding;
    }

    private static Map<Long, List<PointOptions>> groupByFloorId(List<PointOptions> points) {
        Map<Long, List<PointOptions>> groupedByFloor = new LinkedHashMap<>();
        for (PointOptions point : points) {
            List<PointOptions> pointsWithSameFloor = groupedByFloor.get(point.getFloorId());
            if (pointsWithSameFloor == null) {
                pointsWithSameFloor = new ArrayList<>();
                groupedByFloor.put(point.getFloorId(), pointsWithSameFloor);
            }
            pointsWithSameFloor.add(point);
        }
        return groupedByFloor;
    }

    /**
     * Each step must hold at least one point, since createFloorChangeManeuver reads the last point
     * of the previous step and the first of the next.
     */
    public static List<RouteManeuverOptions> createManeuvers(List<RouteStepOptions> steps) {
        List<RouteManeuverOptions> maneuvers = new ArrayList<>();
        RouteStepOptions lastStep = null;
        for (int i = 0; i < steps.size(); i++) {
            RouteStepOptions step = steps.get(i);
            if (lastStep != null) {
                // Added between every pair of consecutive steps, whatever changed between them, so
                // n steps give n - 1 of these.
                maneuvers.add(createFloorChangeManeuver(lastStep, step));
            }
            maneuvers.addAll(createManeuvers(step));
            lastStep = step;
        }

        // Indexes are assigned only after all maneuvers exist, so the floor changes are numbered
        // in sequence with the rest.
        int manueverIndex = 0;
        for (RouteManeuverOptions options : maneuvers) {
            options.index(manueverIndex++);
        }
        return maneuvers;
    }

    /**
     * Creates a maneuver that represents a floor change from one step to another.
     *
     * @param lastStep  Last step before floor change
     * @param firstStep First step after floor change
     * @return Floor change maneuver
     */
    private static RouteManeuverOptions createFloorChangeManeuver(RouteStepOptions lastStep,
                                                                  RouteStepOptions firstStep) {

        // NOTE. This assumes the transition portal is the last point in lastSTep, then first in the next step.
        PointOptions portalExit = lastStep.getPoints().get(lastStep.getPoints().size() - 1);
        PointOptions portalEntrance = firstStep.getPoints().get(0);
        return new RouteManeuverOptions()
                .direction(Direction.FLOOR_CHANGE)
                .distance(0)
                .portalManeuver(true)
                .points(Arrays.asList(portalExit, portalEntrance));
    }

    /**
     * Splits one step's points into alternating straight runs and turns; a step with fewer than
     * two points yields no maneuvers, and exactly two give a single straight.
     */
    private static List<RouteManeuverOptions> createManeuvers(RouteStepOptions step) {
        List<RouteManeuverOptions> maneuvers = new ArrayList<>();

        // run through the points, where sequential points define a segment, and place them into the correct list
        List<PointOptions> segmentPoints = new ArrayList<>();

        // Each pass looks at p0, p1 and, if one exists, p2; segmentPoints gathers the current
        // straight run.
        for (int i = 1; i < step.getPoints().size(); i++) {
            PointOptions p0 = step.getPoints().get(i - 1);
            PointOptions p1 = step.getPoints().get(i);

            // After a reset the run starts again at p0, which is the previous turn point.
            if (segmentPoints.isEmpty()) {
                segmentPoints.add(p0);
            }
            segmentPoints.add(p1);

            // At the last pair there is no p2 to classify, so the run so far is emitted as a
            // closing straight without a bearing.
            if (i >= step.getPoints().size() - 1) {
                maneuvers.add(new RouteManeuverOptions()
                        .points(segmentPoints)
                        .direction(Direction.STRAIGHT)
                        .floorId(step.getFloorId())
                        .portalManeuver(false)
                        .turnManeuver(false)
                        .distance(distanceBetweenPoints(segmentPoints)));
                break;
            }

            PointOptions p2 = step.getPoints().get(i + 1);
            Direction direction = direction(p0, p1, p2);
            // A gentle bend at p1 just lengthens the current straight run.
            if (direction == Direction.STRAIGHT) {
                continue;
            }

            // The straight run ending at the turn point p1, with a bearing from its first to its
            // last point.
            maneuvers.add(new RouteManeuverOptions()
                    .direction(Direction.STRAIGHT)
                    .points(segmentPoints)
                    .bearing(calculateBearing(segmentPoints))
                    .floorId(step.getFloorId())
                    .portalManeuver(false)
                    .turnManeuver(false)
                    .distance(distanceBetweenPoints(segmentPoints)));

            // the turn maneuver extends past the turn point p1 to p2
            segmentPoints.add(p2);
            // The turn covers the run plus p2 and has no distance set; its bearing is the signed
            // angle between the run's first segment and p1 to p2.
            maneuvers.add(new RouteManeuverOptions()
                    .direction(direction)
                    .points(segmentPoints)
                    .bearing(calculateTurnBearing(segmentPoints))
                    .floorId(step.getFloorId())
                    .portalManeuver(false)
                    .turnManeuver(true));

            // reset the points so the next straight portion starts at the turn point
            segmentPoints.clear();
        }

        return maneuvers;
    }

    /**
     * Classifies the turn at p1 from the signed change in heading between p0 to p1 and p1 to p2;
     * for example atan2 headings of 0 and 90 degrees give +90, which is RIGHT, while a change of
     * 30 degrees gives BEAR_RIGHT.
     */
    private static Direction direction(PointOptions p0, PointOptions p1, PointOptions p2) {
        Vector vector0 = segmentVectorBetweenPoints(p0, p1);
        Vector vector1 = segmentVectorBetweenPoints(p1, p2);

        double angleRadians = Math.atan2(vector1.y, vector1.x) - Math.atan2(vector0.y, vector0.x);
        // Wraps the difference into -180 to 180 degrees: headings of 170 and -170 give -340, which
        // becomes +20 and so STRAIGHT.
        if (Math.abs(angleRadians) > Math.PI) {
            angleRadians -= (angleRadians >= 0)
                    ? (Math.PI * 2)
                    : -(Math.PI * 2);
        }
        double angleDegrees = convertRadiansToDegrees(angleRadians);

        // determine turn direction by angle
        Direction direction;
        if (Math.abs(angleDegrees) > MINIMUM_TURN_ANGLE) {
            direction = (angleDegrees > 0) ? Direction.RIGHT : Direction.LEFT;
        } else if (Math.abs(angleDegrees) > MINIMUM_BEARING_ANGLE) {
            direction = (angleDegrees > 0) ? Direction.BEAR_RIGHT : Direction.BEAR_LEFT;
        } else {
            direction = Direction.STRAIGHT;
        }
        return direction;
    }

    /**
     * Vector from pA to pB in the projected map coordinates from Utils.lon2x and Utils.lat2y, not
     * in degrees.
     */
    private static Vector segmentVectorBetweenPoints(PointOptions pA, PointOptions pB) {
        Vector vA = new Vector(Utils.lon2x(pA.getLocation().longitude), Utils.lat2y(pA.getLocation().latitude));
        Vector vB = new Vector(Utils.lon2x(pB.getLocation().longitude), Utils.lat2y(pB.getLocation().latitude));
        return vB.subtract(vA);
    }

    /**
     * For example, PI / 2 gives 90.
     */
    public static double convertRadiansToDegrees(double radians) {
        return 180 * radians / Math.PI;
    }

    /**
     * Calculates the bearing from the first to the last point.
     */
    private static float calculateBearing(List<PointOptions> segmentPoints) {
        PointOptions p0 = segmentPoints.get(0);
        PointOptions p1 = segmentPoints.get(segmentPoints.size() - 1);
        Vector vA = new Vector(Utils.lon2x(p0.getLocation().longitude), Utils.lat2y(p0.getLocation().latitude));
        Vector vB = new Vector(Utils.lon2x(p1.getLocation().longitude), Utils.lat2y(p1.getLocation().latitude));
        return (float) bearingBetweenMapPoints(vA, vB);
    }

    /**
     * Calculates the angle between the first and the last segment in degrees.
     */
    private static float calculateTurnBearing(List<PointOptions> segmentPoints) {
        // With fewer than three points there is only one segment, so the result is 0.
        if (segmentPoints.size() < 3) {
            return 0; // not a turn!
        }
        int size = segmentPoints.size();
        Vector vector0 = segmentVectorBetweenPoints(segmentPoints.get(0), segmentPoints.get(1));
        Vector vector1 = segmentVectorBetweenPoints(segmentPoints.get(size - 2), segmentPoints.get(size - 1));

        // Same wrap into -180 to 180 as direction(), so the result is signed and positive for
        // turns classed RIGHT.
        double angleRadians = Math.atan2(vector1.y, vector1.x) - Math.atan2(vector0.y, vector0.x);
        if (Math.abs(angleRadians) > Math.PI) {
            angleRadians -= (angleRadians >= 0)
                    ? (Math.PI * 2)
                    : -(Math.PI * 2);
        }
        double angleDegrees = convertRadiansToDegrees(angleRadians);
        return (float) angleDegrees;
    }

    /**
     * atan2 gives -180 to 180 degrees with 0 along +x; IEEEremainder leaves that range as is and
     * adding 90 shifts it, so +x gives 90, +y gives 180 and -x gives 270.
     */
    private static double bearingBetweenMapPoints(Vector pointA, Vector pointB) {
        double deltaX = pointB.x - pointA.x;
        double deltaY = pointB.y - pointA.y;
        final double bearing = (Math.atan2(deltaY, deltaX) * 180) / Math.PI;
        final double remainder = Math.IEEEremainder(bearing, 360);
        return remainder + 90;
    }

    /**
     * Calculates the distance of all of the points in sequence.
     *
     * @param points The points on the step.
     * @return The total distance traversed.
     */
    private static double distanceBetweenPoints(List<PointOptions> points) {
        // Sums the geodesic meters between consecutive points; the first pass measures the first
        // point against itself and adds 0. An empty list throws on get(0).
        double distance = 0;
        PointOptions previousPoint = points.get(0);

        for (PointOptions point: points) {
            float pointDistance[] = new float[4];
            Location.distanceBetween(point.getLocation().latitude, point.getLocation().longitude,
                    previousPoint.getLocation().latitude, previousPoint.getLocation().longitude,
                    pointDistance);
            distance+= pointDistance[0];
            previousPoint = point;
        }

        return distance;
    }

    /**
     * Immutable 2D value; each operation returns a new Vector.
     */
    private static class Vector {
        final double x, y;

        Vector(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public Vector add(Vector o) {
            return new Vector(x + o.x, y + o.y);
        }

        public Vector subtract(Vector o) {
            return new Vector(x - o.x, y - o.y);
        }

        public Vector multiply(double s) {
            return new Vector(x * s, y * s);
        }

        public double length() {
            return Math.sqrt(x * x + y * y);
        }

        public double dotProduct(Vector o) {
            return x * o.x + y * o.y;
        }
    }
}
