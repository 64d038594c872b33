package com.dorvofen.locationmessaging.location.internal;

/*
 * This interface defines the 3 database operations on geofences that listeners are notified of.
 */
public interface LocationDatabaseListener {
    /**
     * Called when geofence(s) is inserted into the database.
     *
     * @param geofenceId the id of the newly inserted geofence.
     */
    void onGeofenceInserted(Long geofenceId);

    /**
     * Called when geofence(s) is updated in the database.
     *
     * @param geofenceId the id of the updated geofence.
     */
    void onGeofenceUpdated(Long geofenceId);

    /**
     * Called when geofence(s) is deleted from the database.
     *
     * @param geofenceId the id of the deleted geofence.
     */
    void onGeofenceDeleted(Long geofenceId);
}
