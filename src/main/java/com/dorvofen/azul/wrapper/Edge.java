/*
 * An id, a name and two endpoint Nodes; the only constructor is private and builds fresh Nodes,
 * filling just lat and lon from the four floats.
 */
package com.dorvofen.azul.wrapper;

public class Edge {
    public long id;
    public String name;
    public Node node1, node2;

    private Edge(long _id, String _name, float _lat1, float _lon1, float _lat2, float _lon2) {
        id = _id;
        name = _name;

        node1 = new Node();
        node1.lat = _lat1;
        node1.lon = _lon1;

        node2 = new Node();
        node2.lat = _lat2;
        node2.lon = _lon2;

    }
}
