/*
 * Runs a Dijkstra single-source shortest path search over a fixed list of directed weighted edges
 * and can ignore any path longer than a cap. findShortestPaths must run before pathTo. It rebuilds
 * the settled, frontier, distance and predecessor state from scratch for one source, and pathTo
 * then walks the predecessor links back from a target. Edge and neighbour lookups scan the whole
 * edge list every time, and a second call to findShortestPaths discards the earlier results.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShortestPathFinder {

    private Set<GraphNode> settled;
    private Set<GraphNode> frontier;
    private Map<GraphNode, GraphNode> predecessors;
    private Map<GraphNode, Double> distances;

    private final List<GraphEdge> edges;

    /**
     * Upper bound on an accepted path length; the one-argument constructor passes
     * Double.MAX_VALUE, which in practice leaves paths uncapped.
     */
    private final double maxDistance;

    public ShortestPathFinder(List<GraphEdge> edges) {
        this(edges, Double.MAX_VALUE);
    }

    public ShortestPathFinder(List<GraphEdge> edges, double maxDistance) {
        this.edges = edges;
        this.maxDistance = maxDistance;
    }

    /**
     * Returns the weight of the first edge in list order from node1 to node2 and throws if none
     * exists; relaxEdges only asks about neighbours it found through such an edge.
     */
    private double edgeWeight(GraphNode node1, GraphNode node2) {
        for(GraphEdge edge: edges) {
            if(edge.getFrom().equals(node1) && edge.getTo().equals(node2)) {
                return edge.getWeight();
            }
        }
        throw new RuntimeException("Shortest path error!");
    }

    /**
     * Linear scan for the frontier node with the smallest recorded distance. On a tie, the first
     * node met in HashSet iteration order wins, and an empty set yields null.
     */
    private GraphNode extractMin(Set<GraphNode> frontier) throws SLIndoorLocationException {
        GraphNode min = null;
        for(GraphNode node: frontier) {
            if(min == null) {
                min = node;
            } else {
                if(distanceTo(node) < distanceTo(min)) {
                    min = node;
                }
            }
        }
        return min;
    }

    private void relaxEdges(GraphNode parent) throws SLIndoorLocationException {
        for(GraphNode child: unsettledNeighbors(parent)) {
            double totalDistance = distanceTo(parent) + edgeWeight(parent, child);
            // A node beyond maxDistance is never given a distance, so it is never reached. Example
            // from A with edges A→B 2, A→C 5, B→C 1: settling A records B=2 and C=5, then settling
            // B lowers C to 3 with predecessor B.
            if(totalDistance <= maxDistance && distanceTo(child) > totalDistance) {
                distances.put(child, totalDistance);
                predecessors.put(child, parent);
                frontier.add(child);
            }
        }
    }

    private List<GraphNode> unsettledNeighbors(GraphNode parent) {
        List<GraphNode> neighbors = new ArrayList<>();
        for(GraphEdge edge: edges) {
            if(edge.getFrom().equals(parent)) {
                if(!isSettled(edge.getTo())) {
                    neighbors.add(edge.getTo());
                }
            }
        }
        return neighbors;
    }

    private boolean isSettled(GraphNode node) {
        return settled.contains(node);
    }

    /**
     * An unvisited node counts as Double.MAX_VALUE, so any real path beats it; a stored negative
     * total is reported as an error instead.
     */
    private double distanceTo(GraphNode node) throws SLIndoorLocationException{
        Double distance = distances.get(node);
        if(distance == null) {
            return Double.MAX_VALUE;
        }
        if(distance < 0.0) {
            throw new SLIndoorLocationException("Shortest path problem. Negative weight found!");
        }
        return distance;
    }

    public void findShortestPaths(GraphNode source) throws SLIndoorLocationException{
        settled = new HashSet<GraphNode>();
        frontier = new HashSet<GraphNode>();
        distances = new HashMap<GraphNode, Double>();
        predecessors = new HashMap<GraphNode, GraphNode>();

        distances.put(source, 0.0);
        frontier.add(source);

        while(frontier.size() > 0) {
            GraphNode minimum = extractMin(frontier);
            settled.add(minimum);
            frontier.remove(minimum);
            relaxEdges(minimum);
        }
    }

    public LinkedList<GraphNode> pathTo(GraphNode target) {
        LinkedList<GraphNode> path = new LinkedList<GraphNode>();
        GraphNode step = target;
        // The source and every unreached node have no predecessor, so both give null rather than a
        // path. Otherwise the chain is collected target-first and reversed, giving [A, B, C] for C
        // in the example above.
        if(predecessors.get(step) == null) {
            return null;
        } else {
            path.add(step);
            while(predecessors.get(step) != null) {
                step = predecessors.get(step);
                path.add(step);
            }
            Collections.reverse(path);
        }
        return path;
    }
}
