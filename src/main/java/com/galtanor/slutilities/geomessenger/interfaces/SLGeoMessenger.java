package com.galtanor.slutilities.geomessenger.interfaces;

import com.galtanor.slutilities.geomessenger.GeoMessengerZone;

import java.util.List;

/**
 * The geo messenger: fetches the zones of the map and follows the location through them.
 */
public interface SLGeoMessenger {

    void start();

    void stop();

    boolean isStarted();

    /** The zones the location is in now. */
    List<GeoMessengerZone> getCurrentZones();
}
