package com.dorvofen.locationmessaging.location;

/**
 * Receives geozone changes and transitions by geozone id. LocationManagerImpl calls it through
 * EventSender when the database reports an insert, update or delete, and the geofence transition
 * service when the device enters or leaves a zone.
 */
public interface LocationListener {
    /**
     * Called when a geozone is added to the database.
     */
    void onGeozoneAdded(Long geozoneId);

    /**
     * Called when a stored geozone is updated.
     */
    void onGeozoneUpdated(Long geozoneId);

    /**
     * Called when a geozone is removed from the database.
     */
    void onGeozoneRemoved(Long geozoneId);

    /**
     * Called when the device enters a geozone.
     */
    void onGeozoneEntered(Long geozoneId);

    /**
     * Called when the device leaves a geozone.
     */
    void onGeozoneExited(Long geozoneId);
}
