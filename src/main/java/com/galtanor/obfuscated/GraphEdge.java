/*
 * Immutable directed edge from one node to another, with a weight and an untyped payload that only
 * shows up in toString.
 */
package com.galtanor.obfuscated;

public class GraphEdge {

    private final Object data;
    private final GraphNode from;
    private final GraphNode to;
    private final double weight;

    public GraphEdge(Object data, GraphNode from, GraphNode to, double weight) {
        this.data = data;
        this.from = from;
        this.to = to;
        this.weight = weight;
    }

    public GraphNode getTo() {
        return to;
    }

    public GraphNode getFrom() {
        return from;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        // Needs both endpoints to be non-null because it calls getName on each.
        return "[" + data + ": " + from.getName() + ", " + to.getName() + ", " + weight + "]";
    }
}
