/*
 * Holds one zone as the geo messenger passes it around: an id, a geometry and a list of messages.
 * The constructor and the setter each copy the given list into a new ArrayList, but the getter
 * returns that list itself, so edits made through the getter change the zone. The class is
 * Serializable, so the broadcast receiver can read it back from an intent extra.
 */
package com.galtanor.slutilities.geomessenger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A geo-messenger zone: its id, its geometry and the messages shown in it.
 */
public class GeoMessengerZone implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final GeometryBase geometry;
    private List<GeoMessengerMessage> geoMessengerMessageList;

    /**
     * A null message list throws NullPointerException from the ArrayList copy.
     */
    public GeoMessengerZone(String id, GeometryBase geometry, List<GeoMessengerMessage> messages) {
        this.id = id;
        this.geometry = geometry;
        this.geoMessengerMessageList = new ArrayList<>(messages);
    }

    public String getId() {
        return id;
    }

    public GeometryBase getGeometry() {
        return geometry;
    }

    public List<GeoMessengerMessage> getGeoMessengerMessageList() {
        return geoMessengerMessageList;
    }

    public void setGeoMessengerMessageList(List<GeoMessengerMessage> messages) {
        this.geoMessengerMessageList = new ArrayList<>(messages);
    }

    @Override
    public String toString() {
        return "GeoMessengerZone [id=" + id + ", geometry=" + geometry + ", messages=" + geoMessengerMessageList.size() + "]";
    }
}
