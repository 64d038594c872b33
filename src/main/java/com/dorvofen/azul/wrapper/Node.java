/*
 * A named point with float coordinates; the public empty constructor leaves id 0 and the strings
 * null, which is how Edge builds its endpoints.
 */
package com.dorvofen.azul.wrapper;

public class Node {
    public float lat, lon;
    public long id;
    public String name, portalId;

    public Node() {}
    private Node(long _id, float _lat, float _lon, String _name, String _portalId) {
        id = _id;
        lat = _lat;
        lon = _lon;
        name = _name;
        portalId = _portalId;
    }

}
