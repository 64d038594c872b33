package com.dorvofen.mapping.manager;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.core.PwLog;
import com.dorvofen.mapping.model.RouteOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Calculates routes for the navigation manager
 */
class NavigationHelper {

    private static final String TAG = NavigationHelper.class.getSimpleName();

    /**
     * Negative ids keep the synthetic start and end points from colliding with building point ids,
     * which the routing graph is keyed by.
     */
    private static final int CUSTOM_START_POINT_ID = -1;
    private static final int CUSTOM_END_POINT_ID = -2;

    /**
     * All routing points of the building
     */
    private LongSparseArray<NetworkPoint> mPoints = new LongSparseArray<>();

    /**
     * All routing segments of the building
     */
    private List<NetworkSegment> mSegments = new ArrayList<>();


    /**
     * Reused output buffer for Location.distanceBetween; only index 0, the distance in meters, is
     * read. Sharing it makes addSegment unsafe to call from several threads at once.
     */
    private final float[] mDistanceResult = new float[3];


    Router findRoutes(long startPointId, long endPointId, boolean accessible) {
        return findRoutes(startPointId, endPointId, accessible, new LongSparseArray<NetworkPoint>());
    }

    /**
     * The excluded points only leave the point map; mSegments is passed whole, so segments
     * touching an excluded point stay in the list and the calculator has to cope with endpoints it
     * cannot find.
     */
    Router findRoutes(long startPointId, long endPointId, boolean accessible, LongSparseArray<NetworkPoint> excludedPoints) {
        LongSparseArray<NetworkPoint> points = addRoutingPoints(excludedPoints);
        return findRoutes(points, mSegments, startPointId, endPointId, accessible);
    }

    Router findRoutes(LatLng startLocation, long endPointId, long currentFloorId, boolean accessible) {
        return findRoutes(startLocation, endPointId, currentFloorId, accessible, new LongSparseArray<NetworkPoint>());
    }

    Router findRoutes(LatLng startLocation, long endPointId, long currentFloorId, boolean accessible, LongSparseArray<NetworkPoint> excludedPoints) {
        if (mPoints.size() == 0) {
            PwLog.e(TAG, "Can't route when array of points is empty");
            return null;
        }
        // Build custom start point whose id is -1 and insert it into the list of all graph points
        NetworkPoint customStartPoint = new NetworkPoint();
        customStartPoint.id = CUSTOM_START_POINT_ID;
        customStartPoint.floorId = currentFloorId;
        // The synthetic point borrows the building id of the first stored point. All points are
        // assumed to belong to one building.
        customStartPoint.buildingId = mPoints.get(mPoints.keyAt(0)).buildingId;
        customStartPoint.location = new NetworkLocation(startLocation.latitude, startLocation.longitude);

        LongSparseArray<NetworkPoint> points = addRoutingPoints(excludedPoints);
        // Added to the filtered copy, not to mPoints, so the synthetic point never persists
        // between routing calls.
        points.put(CUSTOM_START_POINT_ID, customStartPoint);

        // Connect the new start point to the closest point on the floor and create new segments list
        long id = findClosestPoint(addRoutingPoints(excludedPoints), currentFloorId, startLocation);
        // No routing point on the requested floor means the location cannot be attached to the
        // graph.
        if (id == -1) {
            return null;
        }
        NetworkSegment segmentToClosestPoint = new NetworkSegment(customStartPoint, mPoints.get(id));
        // Copies the shared segment list so the temporary links are never added to mSegments.
        List<NetworkSegment> allSegments = new ArrayList<>(mSegments);
        allSegments.add(segmentToClosestPoint);
        // Added in both directions, so the link works whichever way the calculator walks segments.
        allSegments.add(reverseSegment(segmentToClosestPoint));

        return findRoutes(points, allSegments, CUSTOM_START_POINT_ID, endPointId, accessible);
    }

    Router findRoutes(long startPointId, LatLng endLocation, long currentFloorId, boolean accessible) {
        return findRoutes(startPointId, endLocation, currentFloorId, accessible, new LongSparseArray<NetworkPoint>());
    }

    Router findRoutes(long startPointId, LatLng endLocation, long currentFloorId, boolean accessible, LongSparseArray<NetworkPoint> excludedPoints) {
        if (mPoints.size() == 0) {
            PwLog.e(TAG, "Can't route when array of points is empty");
            return null;
        }
        // Build custom end point whose id is -2 and insert it into the list of all graph points
        NetworkPoint customEndPoint = new NetworkPoint();
        customEndPoint.id = CUSTOM_END_POINT_ID;
        customEndPoint.floorId = currentFloorId;
        // Takes the building id from the last stored point, where the start variant uses the
        // first; the two agree only when every point has the same building.
        customEndPoint.buildingId = mPoints.get(mPoints.keyAt(mPoints.size() - 1)).buildingId;
        customEndPoint.location = new NetworkLocation(endLocation.latitude, endLocation.longitude);

        LongSparseArray<NetworkPoint> points = addRoutingPoints(excludedPoints);
        points.put(CUSTOM_END_POINT_ID, customEndPoint);

        // Connect the new end point to the closest point on the floor and create new segments list
        long id = findClosestPoint(addRoutingPoints(excludedPoints), currentFloorId, endLocation);
        if (id == -1) {
            return null;
        }

        NetworkSegment segmentToClosestPoint = new NetworkSegment(customEndPoint, mPoints.get(id));
        List<NetworkSegment> allSegments = new ArrayList<>(mSegments);
        allSegments.add(segmentToClosestPoint);
        allSegments.add(reverseSegment(segmentToClosestPoint));

        return findRoutes(points, allSegments, startPointId, CUSTOM_END_POINT_ID, accessible);
    }

    Router findRoutes(LatLng startLocation, LatLng endLocation, long currentFloorId, boolean accessible) {
        return findRoutes(startLocation, endLocation, currentFloorId, accessible, new LongSparseArray<NetworkPoint>());
    }

    Router findRoutes(LatLng startLocation, LatLng endLocation, long currentFloorId, boolean accessible, LongSparseArray<NetworkPoint> excludedPoints) {
        if (mPoints.size() == 0) {
            PwLog.e(TAG, "Can't route when array of points is empty");
            return null;
        }
        // Build custom end point whose id is -2 and insert it into the list of all graph points
        NetworkPoint customEndPoint = new NetworkPoint();
        customEndPoint.id = CUSTOM_END_POINT_ID;
        customEndPoint.floorId = currentFloorId;
        customEndPoint.buildingId = mPoints.get(mPoints.keyAt(mPoints.size() - 1)).buildingId;
        customEndPoint.location = new NetworkLocation(endLocation.latitude, endLocation.longitude);
        // Build custom start point whose id is -1 and insert it into the list of all graph points
        NetworkPoint customStartPoint = new NetworkPoint();
        customStartPoint.id = CUSTOM_START_POINT_ID;
        customStartPoint.floorId = currentFloorId;
        customStartPoint.buildingId = mPoints.get(mPoints.keyAt(mPoints.size() - 1)).buildingId;
        customStartPoint.location = new NetworkLocation(startLocation.latitude, startLocation.longitude);

        LongSparseArray<NetworkPoint> points = addRoutingPoints(excludedPoints);
        points.put(CUSTOM_END_POINT_ID, customEndPoint);
        points.put(CUSTOM_START_POINT_ID, customStartPoint);

        List<NetworkSegment> allSegments;
        // Connect the new points to their closest points on the floor and create new segments list
        long endLocationPointId = findClosestPoint(addRoutingPoints(excludedPoints), currentFloorId, endLocation);
        long startLocationPointId = findClosestPoint(addRoutingPoints(excludedPoints), currentFloorId, startLocation);

        // If either location has no routing point on the floor, nothing is routed, even when the
        // other one could be attached.
        if (endLocationPointId != -1 && startLocationPointId != -1) {
            NetworkSegment segmentToClosestPointEnd = new NetworkSegment(customEndPoint, mPoints.get(endLocationPointId));
            NetworkSegment segmentToClosestPointStart = new NetworkSegment(customStartPoint, mPoints.get(startLocationPointId));
            allSegments = new ArrayList<>(mSegments);
            allSegments.add(segmentToClosestPointEnd);
            allSegments.add(reverseSegment(segmentToClosestPointEnd));
            allSegments.add(segmentToClosestPointStart);
            allSegments.add(reverseSegment(segmentToClosestPointStart));
        } else {
            return null;
        }

        return findRoutes(points, allSegments, CUSTOM_START_POINT_ID, CUSTOM_END_POINT_ID, accessible);
    }


    /**
     * Checks the building data fields rather than the passed-in collections. Extra points or
     * segments added by callers cannot make up for empty building data.
     */
    private Router findRoutes(LongSparseArray<NetworkPoint> points, List<NetworkSegment> segments, long startNodeId, long endNodeId, boolean accessible) {
        if (mPoints == null || mPoints.size() == 0) {
            PwLog.e(TAG, "cannot route with empty list of points");
            return null;
        }

        if (mSegments == null || mSegments.size() == 0) {
            PwLog.e(TAG, "cannot route with empty list of segments");
            return null;
        }

        NetworkPoint startNode = points.get(startNodeId);
        NetworkPoint endNode = points.get(endNodeId);

        // A null here means the id is unknown or was filtered out through the exclusion list.
        if (startNode == null || endNode == null) {
            PwLog.e(TAG, "cannot route without valid start and end points");
            return null;
        }

        RouteOptions routeOptions = new RouteCalculator()
                .points(points)
                .segments(segments)
                .startPoint(startNode)
                .endPoint(endNode)
                .accessibleOnly(accessible)
                .calculate();
        // Wraps the single calculated option; calculate() may produce a null option, and it is
        // passed on unchecked.
        return new Router(Collections.singleton(routeOptions));
    }

    /**
     * Creates a new list of routing points from the building's points, leaving out the given points
     *
     * @param points list of points to exclude from the graph.
     * @return list of points to use for graph calculations
     */
    @NonNull
    LongSparseArray<NetworkPoint> addRoutingPoints(LongSparseArray<NetworkPoint> points) {
        LongSparseArray<NetworkPoint> routingPoints = new LongSparseArray<>();
        if (mPoints != null) {
            for (int i = 0; i < mPoints.size(); i++) {
                NetworkPoint currPoint = mPoints.valueAt(i);
                if (!shouldExcludePoint(currPoint, points)) {
                    routingPoints.put(mPoints.keyAt(i), currPoint);
                }
            }
        }
        return routingPoints;
    }

    /**
     * Matches by equals(), not by key, so exclusion depends on NetworkPoint's equality and the
     * keys of excludedPoints are ignored. Null or empty exclusions exclude nothing.
     */
    boolean shouldExcludePoint(NetworkPoint point, LongSparseArray<NetworkPoint> excludedPoints) {
        if (point == null || excludedPoints == null || excludedPoints.size() == 0) {
            return false;
        }

        for (int i = 0; i < excludedPoints.size(); i++) {
            NetworkPoint currExcluded = excludedPoints.valueAt(i);
            if (point.equals(currExcluded)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Find the id of the point closest to the location on the current floor.
     *
     * @param location Location to find the closest point to.
     * @return the closest point id, or -1 if there is no point on the floor
     */
    private long findClosestPoint(LongSparseArray<NetworkPoint> points, long currentFloorId, LatLng location) {
        // Stays -1 when no point is on the floor. That can never clash with a real id as long as
        // building ids are not negative.
        long id = -1;
        float minDistance = Float.MAX_VALUE;

        for (int i = 0; i < points.size(); i++) {
            NetworkPoint point = points.valueAt(i);
            if (point.floorId == currentFloorId) {
                float dist = Utils.distanceBetween(location.latitude, location.longitude,
                        point.location.latitude, point.location.longitude);
                // Strictly less than: on equal distances the point met first, the lowest key in
                // the sparse array, wins.
                if (Float.compare(dist, minDistance) < 0) {
                    minDistance = dist;
                    id = points.keyAt(i);
                }
            }
        }

        return id;
    }

    /**
     * Sets the routing data of the building
     *
     * @param points   the points to set for routing
     * @param segments the segments to set for routing
     */
    void setBuildingData(LongSparseArray<NetworkPoint> points, List<NetworkSegment> segments) {
        // The given collections are kept, not copied, and the portal segments below are added to
        // the caller's segments list. That list must be mutable.
        mPoints = points;
        mSegments = segments;

        // add segments that account for navigation across floors
        for (int i = 0; i < mPoints.size(); i++) {
            NetworkPoint point = mPoints.valueAt(i);
            String portalId = point.portalId;

            if (portalId == null || portalId.isEmpty()) {
                // skip all routing points that are not interfloor points
                continue;
            }

            // dynamically create interfloor segments based on the interfloor point's portal id
            for (int j = 0; j < mPoints.size(); j++) {
                NetworkPoint otherPoint = mPoints.valueAt(j);
                if (point.id != otherPoint.id // ignore if same point (i.e. same point id)
                        && portalId.equals(otherPoint.portalId)
                        && point.level != otherPoint.level) { // only connect points on different levels

                    NetworkSegment segment = new NetworkSegment(point, otherPoint);
                    // contains relies on NetworkSegment equality to prevent duplicates when
                    // building data already lists a portal segment, or when this runs again on the
                    // same list.
                    if (!mSegments.contains(segment)) {
                        addSegment(segment);
                    }
                }
            }
        }
    }

    /**
     * Adds a segment to the list of network segments
     *
     * @param segment the segment to add which should have it's start and end ids set
     */
    private void addSegment(NetworkSegment segment) {
        // The segment is expected to carry start and end ids taken from the points passed to its
        // constructor; the lookup checks both are known before measuring.
        NetworkPoint start = mPoints.get(segment.startPointId);
        NetworkPoint end = mPoints.get(segment.endPointId);

        if (start == null || end == null) {
            PwLog.e(TAG, "Unknown start or end point ids for segment: " + segment);
            return;
        }

        Location.distanceBetween(
                start.location.latitude,
                start.location.longitude,
                end.location.latitude,
                end.location.longitude,
                mDistanceResult);
        // Portal segments get the horizontal great-circle distance only. Points stacked directly
        // above each other get a distance near 0, so floor changes add almost no cost.
        segment.distance = mDistanceResult[0];

        mSegments.add(segment);
    }

    /**
     * Switches start and end node for a given segment.
     */
    private NetworkSegment reverseSegment(NetworkSegment s) {
        // The distance is copied rather than recomputed, because a reversed segment has the same
        // length.
        return new NetworkSegment(s.endPointId, s.startPointId, s.distance);
    }

}
