package com.dorvofen.mapping.manager;

import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;

import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteManeuverOptions;
import com.dorvofen.mapping.model.RouteOptions;
import com.dorvofen.mapping.model.RouteStepOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a quick implementation of Dijkstra's algorithm for calculating shortest
 * paths between nodes in a directed edge graph.
 */
final class RouteCalculator {
    private static final String TAG = RouteCalculator.class.getSimpleName();

    /**
     * Whether the route generated from the shortest path must be accessible
     *
     */
    private boolean accessibleOnly = false;

    /**
     * The id of the floor for which the points are relevant to. If this points to a floor, then
     * the only candidates for vertex nodes are points on this floor. If this is -1, then
     * the vertex graph represents multiple floors.
     *
     */
    private long floorId = -1;

    /**
     * The Network Segments/Edges for traversing this Vertex Graph.
     *
     */
    private List<NetworkSegment> segments;

    /**
     * The Network Points/Vertexes that form the Vertex Graph.
     *
     */
    private LongSparseArray<NetworkPoint> points;

    /**
     * The starting point for our path search.
     *
     */
    private NetworkPoint startPoint;

    /**
     * The ending point for our path search.
     *
     */
    private NetworkPoint endPoint;

    /**
     * The matrix of nodes we've found distance calculations for.
     *
     */
    private final Set<NetworkPoint> settledNodes = new HashSet<>();

    /**
     * The matrix of nodes we've found a path to, but haven't calculated distance.
     *
     */
    private final Set<NetworkPoint> unSettledNodes = new HashSet<>();

    /**
     * Maps each reached node to the node it was reached from.
     *
     */
    private final Map<NetworkPoint, NetworkPoint> predecessors = new ArrayMap<>();

    /**
     * Shortest known distance from the start point to each reached node.
     *
     */
    private final Map<NetworkPoint, Float> distance = new ArrayMap<>();

    /**
     * Default Constructor.
     *
     */
    public RouteCalculator() {
    }

    /**
     * Clears the distances and node sets of the last search.
     *
     */
    public void resetState() {
        distance.clear();
        unSettledNodes.clear();
        settledNodes.clear();
    }

    /**
     * Set the Segments that represents the tree traversal edges that are used to
     * try to find the shortestRoute path. Each segment is also added in reverse direction.
     *
     * @param segmentsList
     * @return
     */
    public RouteCalculator segments(List<NetworkSegment> segmentsList) {
        // Every segment is stored twice, once as given and once reversed with the same distance,
        // so the graph is searched as undirected. Two input segments give four entries.
        segments = new ArrayList<>(segmentsList.size() * 2);
        for (NetworkSegment segment : segmentsList) {
            segments.add(segment);
            // The reversed copy keeps the original distance; getDistance finds whichever direction
            // matches node to target.
            segments.add(new NetworkSegment(segment.endPointId, segment.startPointId, segment.distance));
        }
        return this;
    }

    /**
     * Set the points that represents the vertex nodes in the tree/graph for search.
     *
     * @param sparsePoints
     * @return
     */
    public RouteCalculator points(LongSparseArray<NetworkPoint> sparsePoints) {
        points = sparsePoints;
        return this;
    }

    /**
     * Set the points that represents the vertex nodes in the tree/graph for search.
     *
     * @param manyPoints
     * @return
     */
    public RouteCalculator points(Collection<? extends NetworkPoint> manyPoints) {
        // Points are keyed by id; a later point with a duplicate id replaces the earlier one.
        points = new LongSparseArray<>(manyPoints.size());
        for (NetworkPoint point : manyPoints) {
            points.put(point.id, point);
        }
        return this;
    }

    /**
     * Set the starting vertex. The shortestPath will move from this vertex to the
     * {@link #endPoint(NetworkPoint)} using the given Segments as traversing edges.
     *
     * @param beginPoint
     * @return
     */
    public RouteCalculator startPoint(NetworkPoint beginPoint) {
        startPoint = beginPoint;
        return this;
    }

    /**
     * Set the vertex we are trying to reach when calculating the shortest path through the
     * traversal graph.
     *
     * @param finalPoint
     * @return
     */
    public RouteCalculator endPoint(NetworkPoint finalPoint) {
        endPoint = finalPoint;
        return this;
    }

    /**
     * Whether the route generated from this calculation should be accessible.
     *
     * @param accessible
     * @return
     */
    public RouteCalculator accessibleOnly(boolean accessible) {
        accessibleOnly = accessible;
        return this;
    }

    /**
     * Calculate the shortest path using {@link AsyncTask}.
     *
     * @param callback
     */
    public void calculate(final Callback<RouteOptions> callback) {
        new AsyncTask<Void, Void, RouteOptions>() {
            @Override
            protected RouteOptions doInBackground(Void... voids) {
                return calculate();
            }

            @Override
            protected void onPostExecute(RouteOptions route) {
                if (route == null) {

                    callback.onFailure(new Exception("Failed to create routes"));
                } else {
                    callback.onSuccess(route);
                }
            }
        }.execute();
    }

    /**
     * Calculate the shortest path to the {@link #endPoint(NetworkPoint)} traversal. If we've tried on the limited floor
     * already, then try to calculate using all points with the assumption that there might be
     * a shortestPath route on another floor.
     * (Route on a single floor)
     * If on the same floor, attempt once to find the path, then
     * if not found, then attempt to detect a route using the full degree graph
     * (Multiple Floors).
     *
     * @return RouteOptions to take the shortestPath path through the Points using the provided Segments
     */
    public RouteOptions calculate() {
        RouteOptions optionsFound = null;
        if (startPoint != null && endPoint != null) {
            // A same-floor search runs first with floorId limited to that floor. If it finds
            // nothing, or the floors differ, the search repeats with floorId -1 over every floor.
            if (startPoint.floorId == endPoint.floorId) {
                floorId = startPoint.floorId;
                optionsFound = execute();
            }
            if (optionsFound == null) {
                // -1 turns off the floor filter in findMinimalDistance, so neighbours on any floor
                // become candidates.
                floorId = -1;
                optionsFound = execute();
            }
        }
        return optionsFound;
    }

    /**
     * Runs the search from the start point and builds the route to the end point.
     *
     * @return the route, or null if the end point was not reached
     */
    private RouteOptions execute() {
        // All four maps and sets are cleared here, because calculate may call execute twice on the
        // same instance and leftover predecessors would join the two searches.
        settledNodes.clear();
        unSettledNodes.clear();
        distance.clear();
        predecessors.clear();
        distance.put(startPoint, 0f);
        unSettledNodes.add(startPoint);
        // Each pass settles the unsettled node nearest the start, then relaxes its edges. The loop
        // stops once no reachable node is left unsettled.
        while (unSettledNodes.size() > 0) {
            NetworkPoint node = getMinimum(unSettledNodes);
            settledNodes.add(node);
            unSettledNodes.remove(node);
            findMinimalDistance(node);
        }

        NetworkPoint currentPoint;
        LinkedList<NetworkPoint> path = new LinkedList<>();
        currentPoint = endPoint;
        // The end point has a predecessor only when it was reached from the start. If start and
        // end are the same point there is none, so null is returned.
        if (predecessors.get(currentPoint) == null) {
            return null;
        }

        // Build the road of the route from end backwards to the root point
        path.add(currentPoint);
        // The start point is never given a predecessor, so this walk stops once the start has been
        // added. The list therefore runs from end to start.
        while (predecessors.get(currentPoint) != null) {
            currentPoint = predecessors.get(currentPoint);
            path.add(currentPoint);
        }

        // Walk the route in relevance order (start to finish),
        // only thru the Points (no Segments)
        PointOptions pointOptions;
        List<PointOptions> options = new ArrayList<>();
        boolean isAccessible = true;
        // The path is read in reverse to get start-to-finish order. The route counts as accessible
        // only when every point on it is accessible.
        for (int i = path.size() - 1; i >= 0; i--) {
            pointOptions = NetworkTranslator.toPointOptions(path.get(i));
            isAccessible &= pointOptions.isAccessible();
            options.add(pointOptions);
        }
        List<RouteStepOptions> steps = ManeuverHelper.createSteps(options);
        List<RouteManeuverOptions> maneuvers = ManeuverHelper.createManeuvers(steps);
        return new RouteOptions()
                .startPointId(startPoint.id)
                .endPointId(endPoint.id)
                .isAccessible(isAccessible)
                .points(options)
                .steps(steps)
                .maneuvers(maneuvers);
    }

    /**
     * Calculates using Dijkstra's algorithm the minimal distance from an initial point
     *
     * @param node
     */
    private void findMinimalDistance(NetworkPoint node) {
        List<NetworkPoint> adjacentPoints = getNeighbors(node);
        for (NetworkPoint target : adjacentPoints) {
            // The edge length is added to the node's settled distance. If that node had no entry,
            // getShortestDistance would return Float.MAX_VALUE.
            float dst = getShortestDistance(node) + getDistance(node, target);
            // A target that is inaccessible, or off the fixed floor, is skipped and never enters
            // the graph for this search. That is why a failed floor-limited search can still
            // succeed once floorId is -1.
            if (accessibleOnly && !target.isAccessible ||
                    floorId != -1 && floorId != target.floorId) {
                continue;
            }
            // The target is updated only when the new distance is strictly shorter. Unreached
            // targets report Float.MAX_VALUE, so the first path found to them always wins.
            if (Float.compare(getShortestDistance(target), dst) > 0) {
                distance.put(target, dst);
                predecessors.put(target, node);
                // A set is used, so adding a node already waiting has no effect.
                unSettledNodes.add(target);
            }
        }
    }

    /**
     * Determine the distance between two points using the current Segments. This is
     * set apriori.
     *
     * @param node
     * @param target
     * @return
     */
    private float getDistance(NetworkPoint node, NetworkPoint target) {
        for (NetworkSegment segment : segments) {
            if (segment.startPointId == node.id && segment.endPointId == target.id) {
                return segment.distance;
            }
        }
        // This is reached only if node and target are not joined by any segment. getNeighbors only
        // returns targets of segments that start at node, so this case is not expected.
        throw new RuntimeException("Shouldn't happen");
    }

    /**
     * What points are candidates (nearest) for traversing to another node?
     *
     * @param node
     * @return
     */
    private List<NetworkPoint> getNeighbors(NetworkPoint node) {
        List<NetworkPoint> neighbors = new ArrayList<>();
        for (NetworkSegment segment : segments) {
            // endPoint here is a local variable that hides the field of the same name. It is null
            // when a segment names a point id missing from points.
            NetworkPoint endPoint = points.get(segment.endPointId);
            // Settled nodes already have their final distance, so they are left out of the
            // neighbours.
            if (segment.startPointId == node.id && !isSettled(endPoint)) {
                neighbors.add(endPoint);
            }
        }
        return neighbors;
    }

    /**
     * Is the given node already accounted for in the route?
     *
     * @param point
     * @return
     */
    private boolean isSettled(NetworkPoint point) {
        return settledNodes.contains(point);
    }

    /**
     * Of the given set of nodes, return the one that is the nearest,
     * or shortest distance, to the starting point.
     *
     * @param points
     * @return
     */
    private NetworkPoint getMinimum(Set<NetworkPoint> points) {
        NetworkPoint minimum = null;
        // This is a linear scan over the unsettled set, so each settle step takes time
        // proportional to the set's size. On equal distances, whichever node the set yields first
        // is kept.
        for (NetworkPoint p : points) {
            if (minimum == null) {
                minimum = p;
            } else {
                if (getShortestDistance(p) < getShortestDistance(minimum)) {
                    minimum = p;
                }
            }
        }
        return minimum;
    }

    /**
     * The shortest known distance from the start point to the given node.
     *
     * @param destination
     * @return the distance, or {@link Float#MAX_VALUE} if the node has not been reached
     */
    private float getShortestDistance(NetworkPoint destination) {
        // A missing entry means the node has not been reached yet. MAX_VALUE makes such a node
        // lose every shorter-distance comparison.
        Float d = distance.get(destination);
        if (d != null) {
            return d;
        } else {
            return Float.MAX_VALUE;
        }
    }
}
