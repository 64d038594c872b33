package com.galtanor.slutilities.geomessenger.interfaces;

import com.galtanor.slutilities.geomessenger.GeoMessengerErrorType;
import com.galtanor.slutilities.geomessenger.GeoMessengerZone;

/**
 * Told when the geo messenger has started, when the location enters or leaves a zone, and of
 * errors.
 */
public interface GeoMessengerListener {

    void onStarted();

    /**
     * Through SLGeoMessengerBroadcastReceiver, the zone can be null when the broadcast lacked it.
     * The same holds for the error.
     */
    void onEntered(GeoMessengerZone zone);

    void onLeft(GeoMessengerZone zone);

    void onError(GeoMessengerErrorType error);
}
