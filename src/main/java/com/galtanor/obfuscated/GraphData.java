/*
 * Holds one graph as a map of nodes by integer id plus a list of edges, together with the points a
 * route query needs. Those points are start, end and two waypoints as nodes, and a start and end
 * connector as NetPos values. The constructor stores the given map and list themselves, and the
 * getters return those same instances to callers.
 */
package com.galtanor.obfuscated;

import java.util.List;
import java.util.Map;

public class GraphData {

    private final Map<Integer, GraphNode> nodesById;
    private final List<GraphEdge> edges;

    private GraphNode start = null;
    private GraphNode end = null;
    private GraphNode waypoint = null;

    /**
     * Each of the six route points stays null until its setter runs, and no setter checks or links
     * its argument to the node map or the edges.
     */
    private NetPos startConnector = null;
    private GraphNode waypoint2 = null;
    private NetPos endConnector = null;

    public GraphData(Map<Integer, GraphNode> nodesById, List<GraphEdge> edges) {
        this.nodesById = nodesById;
        this.edges = edges;
    }

    public Map<Integer, GraphNode> getNodesById() {
        return nodesById;
    }

    public void setStartConnector(NetPos matchingPathNetPos) {
        this.startConnector = matchingPathNetPos;
    }

    public void setStart(GraphNode startNode) {
        this.start = startNode;
    }

    public List<GraphEdge> getEdges() {
        return edges;
    }

    public void setEndConnector(NetPos matchingPathNetPos) {
        this.endConnector = matchingPathNetPos;
    }

    public void setEnd(GraphNode endNode) {
        this.end = endNode;
    }

    public GraphNode getStart() {
        return start;
    }

    public void setWaypoint(GraphNode waypoint) {
        this.waypoint = waypoint;
    }

    public void setWaypoint2(GraphNode waypoint2) {
        this.waypoint2 = waypoint2;
    }

    public GraphNode getEnd() {
        return end;
    }

    public GraphNode getWaypoint() {
        return waypoint;
    }

    public NetPos getStartConnector() {
        return startConnector;
    }

    public GraphNode getWaypoint2() {
        return waypoint2;
    }

    public NetPos getEndConnector() {
        return endConnector;
    }
}
