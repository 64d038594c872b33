package com.dorvofen.location.provider_managed.wrapper;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.provider_cmx.CMXProviderFactory;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationUpdateResult;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Manages the Cisco Mobility Services binding process
 */
public class CMXManager {

    private static final String TAG = CMXManager.class.getSimpleName();

    /**
     * Adapts provider callbacks to CMXManagerListener; every callback dereferences listener, so it
     * must be set before start().
     */
    private PwLocationListener locationListener = new PwLocationListener() {
        @Override
        public void onLocationUpdateFailed(PwLocationUpdateResult result) {
            // The message always carries the numeric error code, so it is never empty.
            listener.onCMXConnectionFailed("Error code = " + result.getErrorCode() + " Error msg = " + result.toString());
        }

        @Override
        public void onLocationChanged(Location location) {
            // Reads the floor id from the location's extras under a fixed key; a missing entry is
            // passed on as null, which the listener takes as floor 0.
            Bundle extras = location.getExtras();
            Object floorId = extras == null ? null : extras.get("com.dorvofen.location.LocationExtras.FloorId");
            listener.onCMXLocationUpdate(location.getLatitude(), location.getLongitude(), floorId == null ? null : String.valueOf(floorId));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            PwLog.d(TAG, "Status changed: " + provider);

        }

        @Override
        public void onProviderEnabled(String provider) {
            PwLog.d(TAG, "Provider enabled: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            PwLog.d(TAG, "Provider Disabled: " + provider);
        }
    };

    private PwLocationProvider locationProvider;
    private final String venueGuid;
    private CMXManagerListener listener;

    /**
     * @param venueGuid A {@link String} unique
     *                  identifier for the venue
     * @param listener  A {@link com.dorvofen.location.provider_managed.wrapper.CMXManager.CMXManagerListener}
     *                  that receives location updates and connection failures
     */
    public CMXManager(@NonNull WeakReference<Context> contextRef,
                      @NonNull String venueGuid,
                      @NonNull CMXManagerListener listener,
                      Map<String, Long> floorIdMap) {
        this.venueGuid = venueGuid;
        this.listener = listener;

        // A null floorIdMap selects the factory overload without a map; a non-null map, even an
        // empty one, uses the map-taking overload.
        if (floorIdMap != null) {
            // contextRef.get() may already be null if the context was collected; it is passed
            // through unchecked.
            locationProvider = CMXProviderFactory.create(contextRef.get(), venueGuid, floorIdMap).createLocationProvider();
        } else {
            locationProvider = CMXProviderFactory.create(contextRef.get(), venueGuid).createLocationProvider();
        }
    }

    /**
     * Starts managing the CMX binding process
     * <p/>
     * Requests location updates from the CMX location provider
     */
    public void start() {

        // Each call registers the same listener instance, so stop() removes exactly what start()
        // added.
        locationProvider.requestLocationUpdates(locationListener);

    }

    /**
     * Stops managing the CMX binding process
     * <p/>
     * Removes the listener from the location provider
     */
    public void stop() {

        // locationListener is initialised at construction and locationProvider in the constructor,
        // so these checks only matter if construction failed partway.
        if (locationProvider != null && locationListener != null) {
            locationProvider.removeLocationUpdates(locationListener);
        }
    }

    /**
     * A Listener that is notified when CMX has location updates or connection failures
     */
    public interface CMXManagerListener {

        /**
         * Lets the listener know that CMX has an Indoor Location update.
         *
         * @param latitude  A {@link double} of the
         *                  latitude of the location
         * @param longitude A {@link double} of the
         *                  longitude of the location
         * @param floorId   A {@link String} of the floor
         *                  id for the indoor location
         *                  at the location
         */
        void onCMXLocationUpdate(double latitude, double longitude, String floorId);

        /**
         * Lets the listener know that CMX is not connected and provides
         * a non-empty message for the connection failure.
         *
         * @param message A {@link String} that represents an error message for the failure.
         */
        void onCMXConnectionFailed(String message);
    }
}
