/*
 * Routes between two arbitrary coordinates over a network of nodes and links. The constructor
 * turns the network into a base set of nodes and directed edges once. Each findPath copies that
 * base and snaps the start and end onto their nearest links with temporary nodes and edges. It
 * adds a direct edge when both land on the same link, then runs ShortestPathFinder from the start
 * node. The node sequence is turned into geographic coordinates with per-step lengths and angles.
 * Along escalator links, edges only ever point from the link's start node toward its end node.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorPoint;
import com.galtanor.slutilities.type.Locatable;
import com.galtanor.slutilities.type.LocalCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShortestPathFinder2 {

  /**
   * Used on every query for snapping, link lookup and coordinate conversion.
   */
  private NetworkMap graph;
  /**
   * Base nodes keyed by network node id; each query works on a copy.
   */
  private final Map<Integer, GraphNode> nodesById;
  /**
   * Base directed edges; each query's copy gets the temporary edges appended.
   */
  private final List<GraphEdge> edges;

  public ShortestPathFinder2(final NetworkMap networkMap) {
    graph = networkMap;

    nodesById = new HashMap<Integer, GraphNode>();
    edges = new ArrayList<GraphEdge>();
    final Map<NodeId, Node> nodes = networkMap.getNodes();
    for (final NodeId id : nodes.keySet()) {
      final int iId = id.getValue();
      // Keys are the integer ids, which maxKey later uses to pick fresh ids for temporary nodes.
      nodesById.put(iId, new GraphNode(iId, "Node_" + iId, nodes.get(id).getPosition()));
    }
    final Map<LinkId, LinkSegment> links = networkMap.getLinks();
    for (final LinkId linkId : links.keySet()) {
      final LinkSegment ls = links.get(linkId);
      final GraphNode m_graphNodeStart = nodesById.get(ls.getStartNodeId().getValue());
      final GraphNode m_graphNodeEnd = nodesById.get(ls.getEndNodeId().getValue());
      final double length = edgeWeight(ls);
      final int iId = linkId.getBoxedValue();
      // Suffix A marks the start-to-end direction and B the reverse.
      edges.add(new GraphEdge("Edge_" + iId + "A", m_graphNodeStart, m_graphNodeEnd, length));
      // Escalators only get an edge in their running direction.
      if (!ls.getType().equals(LinkType.ESCALATOR)) {
        edges.add(new GraphEdge("Edge_" + iId + "B", m_graphNodeEnd, m_graphNodeStart, length));
      }
    }
  }

  private double weight(final double length, final double width) {
    // For non-negative inputs this is a ratio in [0, 1) that grows with length and shrinks with
    // width. Length 6 with width 2 gives 0.75, and the same length with width 6 gives 0.5. Length
    // 0 gives 0, unless width is also 0, where the result is NaN.
    return length / (length + width);
  }

  private double edgeWeight(final LinkSegment ls) {
    return weight(ls.getLength(), ls.getWidth().doubleValue());
  }

  private GraphData snapshot() {
    // A fresh map and list, so the temporary nodes and edges a query adds never reach the base
    // fields. The GraphNode objects themselves are shared.
    final Map<Integer, GraphNode> nodes = new HashMap<Integer, GraphNode>(nodesById);
    final List<GraphEdge> edges2 = new ArrayList<GraphEdge>(edges);
    return new GraphData(nodes, edges2);
  }

  private Integer maxKey(final Map<Integer, GraphNode> nodes) {
    // Returns null for an empty map, and both callers unbox the result right away.
    Integer max = null;
    final Set<Integer> keySet = nodes.keySet();
    for (final Integer i : keySet) {
      if (max == null || max < i) {
        max = i;
      }
    }
    return max;
  }

  private void addDirectEdge(final GraphData graphData) {
    final NetPos startConnector = graphData.getStartConnector();
    final NetPos endConnector = graphData.getEndConnector();
    // Adds an edge only when both ends snap to the same link. For an escalator, it is added only
    // when the start lies no further along the link than the end, keeping with its one-way edges.
    if (startConnector.getLink().equals(endConnector.getLink())
        && !(graph.getLink(startConnector.getLink()).getType().equals(LinkType.ESCALATOR) && startConnector.getDistance() > endConnector
            .getDistance())) {
      final List<GraphEdge> edges = graphData.getEdges();
      final int eid = edges.size();
      final GraphNode waypoint1 = graphData.getWaypoint();
      final GraphNode waypoint2 = graphData.getWaypoint2();
      // Weight uses the gap along the link: start at 2 and end at 8 on a width-4 link gives
      // weight(6, 4) = 0.6. Without this edge, two points on one link could reach each other only
      // by way of one of the link's nodes.
      final double edgeWeight =
          weight(Math.abs(startConnector.getDistance() - endConnector.getDistance()), graph.getLink(startConnector.getLink()).getWidth().doubleValue());
      edges.add(new GraphEdge("Edge_" + eid, waypoint1, waypoint2, edgeWeight));
    }
  }

  private void addStartPoint(final GraphData graphData, final SLCoordinate3D startPoint) throws SLIndoorLocationException {
    final List<GraphEdge> edges = graphData.getEdges();
    final Map<Integer, GraphNode> nodesById = graphData.getNodesById();

    // The start is projected into local coordinates and snapped to the nearest network position,
    // and that position is converted back to a floor point.
    final LocalCoordinate3D projStart = graph.fromCoordinate(startPoint);
    final NetPos nearestConnectorStart = graph.toNetPos(projStart);

    final LinkSegment connecterStartLink = graph.getLink(nearestConnectorStart.getLink());

    final FloorPoint coord = graph.toCoordinates(nearestConnectorStart);

    final int nid = maxKey(nodesById).intValue();
    // Fresh ids follow the current maximum. With base ids up to 40, start gets 41 and its waypoint
    // 42; addEndPoint then sees 42 as the maximum and uses 43 and 44. The start node keeps the
    // unsnapped position, placed on the snapped point's floor.
    final GraphNode start = new GraphNode(nid + 1, "Node_" + (nid + 1), new FloorPoint(projStart, coord.getFloor()));
    nodesById.put(nid + 1, start);
    final GraphNode waypoint1 = new GraphNode(nid + 2, "Node_" + (nid + 2), coord);
    nodesById.put(nid + 2, waypoint1);

    final double x = projStart.getX() - coord.getX();
    final double y = projStart.getY() - coord.getY();
    // Planar distance from the raw start to its snapped point; floors are not compared.
    final double distance = Math.sqrt(x * x + y * y);
    final int eid = edges.size();

    // One-way from the start node to its waypoint.
    edges.add(new GraphEdge("Edge_" + eid, start, waypoint1, weight(distance, connecterStartLink.getWidth().doubleValue())));

    // Heading back toward the link's start node would run against an escalator, so that edge is
    // skipped for one.
    if (!connecterStartLink.getType().equals(LinkType.ESCALATOR)) {
      final GraphNode waypointStart = nodesById.get(connecterStartLink.getStartNodeId().getValue());
      final double length = nearestConnectorStart.getDistance();
      edges.add(new GraphEdge("Edge_" + (eid + 1), waypoint1, waypointStart, weight(length, connecterStartLink.getWidth().doubleValue())));
    }

    // Remaining distance to the link's end node: on a link of length 10 snapped at 3, the edge to
    // the start node uses 3 and this one uses 7.
    final double length = connecterStartLink.getLength() - nearestConnectorStart.getDistance();
    final GraphNode waypointEnd = nodesById.get(connecterStartLink.getEndNodeId().getValue());
    edges.add(new GraphEdge("Edge_" + (eid + 2), waypoint1, waypointEnd, weight(length, connecterStartLink.getWidth().doubleValue())));

    // Saved so addDirectEdge can read both connectors and waypoints once the end is added.
    graphData.setStart(start);
    graphData.setWaypoint(waypoint1);
    graphData.setStartConnector(nearestConnectorStart);
  }

  private void addEndPoint(final GraphData graphData, final SLCoordinate3D endPoint) throws SLIndoorLocationException {
    final List<GraphEdge> edges = graphData.getEdges();
    final Map<Integer, GraphNode> nodesById = graphData.getNodesById();

    final LocalCoordinate3D projEnd = graph.fromCoordinate(endPoint);
    final NetPos nearestConnectorEnd = graph.toNetPos(projEnd);

    final LinkSegment connecterEndLink = graph.getLink(nearestConnectorEnd.getLink());

    final FloorPoint coord2 = graph.toCoordinates(nearestConnectorEnd);

    final int nid = maxKey(nodesById).intValue();
    final GraphNode end = new GraphNode(nid + 1, "Node_" + (nid + 1), new FloorPoint(projEnd, coord2.getFloor()));
    nodesById.put(nid + 1, end);
    final GraphNode waypoint2 = new GraphNode(nid + 2, "Node_" + (nid + 2), coord2);
    nodesById.put(nid + 2, waypoint2);

    final double x = projEnd.getX() - coord2.getX();
    final double y = projEnd.getY() - coord2.getY();
    final double distance = Math.sqrt(x * x + y * y);
    final int eid = edges.size();

    // The edges around the end mirror those of the start but point inward, toward the end node.
    edges.add(new GraphEdge("Edge_" + eid, waypoint2, end, weight(distance, connecterEndLink.getWidth().doubleValue())));

    // Arriving from the link's start node follows an escalator's direction, so this edge is always
    // added. The edge from the link's end node is skipped for escalators.
    final GraphNode waypointStart2 = nodesById.get(connecterEndLink.getStartNodeId().getValue());
    final double length2 = nearestConnectorEnd.getDistance();
    edges.add(new GraphEdge("Edge_" + (eid + 1), waypointStart2, waypoint2, weight(length2, connecterEndLink.getWidth().doubleValue())));

    if (!connecterEndLink.getType().equals(LinkType.ESCALATOR)) {
      final double length2b = connecterEndLink.getLength() - nearestConnectorEnd.getDistance();
      final GraphNode waypointEnd2 = nodesById.get(connecterEndLink.getEndNodeId().getValue());
      edges.add(new GraphEdge("Edge_" + (eid + 2), waypointEnd2, waypoint2, weight(length2b, connecterEndLink.getWidth().doubleValue())));
    }

    graphData.setEnd(end);
    graphData.setWaypoint2(waypoint2);
    graphData.setEndConnector(nearestConnectorEnd);
  }

  private GraphData buildGraph(final SLCoordinate3D from, final SLCoordinate3D to) throws SLIndoorLocationException {
    // Order matters here. addEndPoint picks ids above those addStartPoint created, and
    // addDirectEdge needs both connectors and waypoints already set.
    final GraphData graphData = snapshot();
    addStartPoint(graphData, from);
    addEndPoint(graphData, to);
    addDirectEdge(graphData);
    return graphData;
  }

  /**
   * Find the shortest path from one coordinate to another in the network graph.
   * 
   * @param from Coordinate to move from
   * @param to Coordinate to move to
   * @return The found shortest path
   * @throws SLIndoorLocationException if no path can be computed
   */
  public SLPath findPath(final SLCoordinate3D from, final SLCoordinate3D to) throws SLIndoorLocationException {
    final GraphData graphData = buildGraph(from, to);
    final ShortestPathFinder dijkstra = new ShortestPathFinder(graphData.getEdges());
    dijkstra.findShortestPaths(graphData.getStart());
    final LinkedList<GraphNode> shortestPath = dijkstra.pathTo(graphData.getEnd());
    if (shortestPath == null) {
      throw new SLIndoorLocationException("Shortest path failed.");
    }

    final List<SLCoordinate3D> slc = new LinkedList<SLCoordinate3D>();
    Double length = 0.0;
    final List<Double> lengths = new LinkedList<Double>();
    final List<Double> angles = new LinkedList<Double>();
    FloorPoint previousCoordinate = null;
    // Each step after the first adds one length and one angle, so a path of three nodes yields
    // three coordinates, two lengths and two angles. The total length sums real distances between
    // node positions, not the ratio weights the search used.
    for (final GraphNode position : shortestPath) {
      final FloorPoint currentCoordinate = position.getPosition();
      if (previousCoordinate != null) {
        final double deltaLength = previousCoordinate.distanceTo((Locatable) currentCoordinate);
        lengths.add(deltaLength);
        length += deltaLength;

        final double angle = previousCoordinate.angleTo(currentCoordinate);
        // The angle is adjusted by scaleByFloor for the step's starting frame and then multiplied
        // by 180/π.
        final double angleOld = graph.scaleByFloor(angle, previousCoordinate.getFrame()) * 180.0 / Math.PI;
        angles.add(angleOld);
      }
      slc.add(graph.toGeoCoordinate(currentCoordinate.getPoint()));
      previousCoordinate = currentCoordinate;
    }
    return new SLPath(slc, length, lengths, angles);
  }

}
