package com.dorvofen.locationmessaging.location;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;

import java.util.Collection;
import java.util.List;

/**
 * Public entry point to the geozones: starts and stops their monitoring and reads the stored
 * zones. Getters report through a callback on the main thread.
 */
public interface LocationManager {
    /**
     * Key of the intent extra that holds the geozone id.
     */
    String EXTRA_GEOZONE_ID = "geozoneId";
    /**
     * Actions of the broadcasts that go alongside the LocationListener callbacks; each carries
     * the zone id in EXTRA_GEOZONE_ID.
     */
    String ACTION_GEOZONE_ADDED = "com.dorvofen.locationmessaging.GEOZONE_ADDED";
    String ACTION_GEOZONE_UPDATED = "com.dorvofen.locationmessaging.GEOZONE_UPDATED";
    String ACTION_GEOZONE_REMOVED = "com.dorvofen.locationmessaging.GEOZONE_REMOVED";
    String ACTION_GEOZONE_ENTERED = "com.dorvofen.locationmessaging.GEOZONE_ENTERED";
    String ACTION_GEOZONE_EXITED = "com.dorvofen.locationmessaging.GEOZONE_EXITED";

    /**
     * Starts monitoring the geozones near the device.
     */
    void start();

    /**
     * Stops monitoring the geozones.
     */
    void stop();

    /**
     * Called when the device is registered with the server, with the push registration token.
     */
    void onDeviceRegistrationComplete(String token, EventPayload data);

    /**
     * Called when the device has moved far enough to reconsider the monitored zones.
     */
    void onSignificantLocationUpdated(@NonNull Context context, @NonNull Location location);

    /**
     * Gets every stored geozone, nearest first.
     */
    void getAvailableGeozones(@NonNull Callback<List<Geozone>> callback);

    /**
     * Gets the geozones being monitored, nearest first.
     */
    void getMonitoredGeozones(@NonNull Callback<List<Geozone>> callback);

    /**
     * Gets the geozones the device is inside, nearest first.
     */
    void getInsideGeozones(@NonNull Callback<List<Geozone>> callback);

    /**
     * Gets the stored geozone with this id and reports it through the callback, like the other
     * getters.
     */
    void getGeozone(long geozoneId, @NonNull Callback<Geozone> callback);

    void getGeozones(Collection<Long> geozoneIds, Callback<List<Geozone>> callback);

    /**
     * Registers a listener for the geozone changes and transitions described in LocationListener.
     */
    void addLocationListener(@NonNull LocationListener listener);

    /**
     * Unregisters a listener added with addLocationListener.
     */
    void removeLocationListener(@NonNull LocationListener listener);

    /**
     * @return the last known location, never null
     */
    Location getLastLocation();

    /**
     * Stores the changed geozone.
     */
    void updateGeozone(Geozone geozone);
}
