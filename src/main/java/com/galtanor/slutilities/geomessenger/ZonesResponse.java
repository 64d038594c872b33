package com.galtanor.slutilities.geomessenger;

import java.util.List;

/**
 * The zones server's answer: the zones, and whether the zones or only their messages changed since
 * the last answer.
 */
public class ZonesResponse {

    private final List<GeoMessengerZone> zones;
    private final boolean zonesUpdated;
    private final boolean messagesUpdated;

    /**
     * The flags compare versions with the previous answer from the same ZonesClient. The zones are
     * always the full list, not the changes.
     */
    public ZonesResponse(List<GeoMessengerZone> zones, boolean zonesUpdated, boolean messagesUpdated) {
        this.zones = zones;
        this.zonesUpdated = zonesUpdated;
        this.messagesUpdated = messagesUpdated;
    }

    /**
     * Held as given, not copied.
     */
    public List<GeoMessengerZone> getZones() {
        return zones;
    }

    public boolean isZonesUpdated() {
        return zonesUpdated;
    }

    public boolean isMessagesUpdated() {
        return messagesUpdated;
    }
}
