package com.dorvofen.core.internal;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorvofen.core.PwCoreModule;

/**
 * Static entry points for getting a location from the fused location provider; state is shared
 * across all callers through static fields.
 */
public class LocationServicesConnector {
    private static final String TAG = LocationServicesConnector.class.getSimpleName();
    /**
     * Set once updates are registered with the fused provider and cleared in stopLocationListener,
     * so only one registration is ever made at a time.
     */
    private static boolean mIsLocationServicesListenerInUse = false;

    /**
     * Attempts to get the last known location of the device via the Google Play Services API
     * <p/>
     * If the Google API client is connected, this method will return its last known location. Otherwise
     * it will return a {@code null}
     *
     * @return a {@link Location} when the Google API client is connected and a {@code null} otherwise.
     */
    public static Location getLastKnownServicesLocation() throws NoClassDefFoundError {
        GoogleApiClient googleApiClient = PwCoreModule.getInstance().getGoogleApiClient();
        Location bestLocation = null;

        // Calling the fused API on a missing or disconnected client is avoided; in that case null
        // is returned.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            try {
                bestLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            } catch (SecurityException se) {
                // A missing location permission ends every pending request through the same path
                // used when a location arrives, with no location.
                LocationConnector.stopLocationListener(null);
            }
        }

        return bestLocation;
    }

    /**
     * Attempts to get the current location of the device via the Google Play Services API
     * <p/>
     * Registers the listener and requests location updates if the Google API client is connected.
     * If the location permission is missing, the pending listeners are stopped with a {@code null} location.
     *
     * @param listener the listener to notify. Cannot be {@code null}.
     */
    public static void getCurrentServicesLocation(LocationConnector.OnLocationReceivedListener listener) throws NoClassDefFoundError {
        if (listener == null) {
            throw new IllegalArgumentException("OnLocationReceivedListener cannot be null");
        }

        // Stays true when the client is not connected, so the listener still gets a timer even
        // though no updates were requested.
        boolean hasLocationPermission = true;

        // A second caller while updates are already registered only adds its listener and timer
        // and reuses the running request.
        if (!mIsLocationServicesListenerInUse) {
            try {
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //VERY HIGH DEFINITION
                // Updates every 5000 ms, but accepted as often as every 1000 ms if another app
                // triggers them.
                locationRequest.setInterval(5000);
                locationRequest.setFastestInterval(1000);
                GoogleApiClient googleApiClient = PwCoreModule.getInstance().getGoogleApiClient();
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, LocationServicesListener.getInstance());
                    // Only set after a successful request, so a disconnected client leaves the
                    // next call free to retry registering.
                    mIsLocationServicesListenerInUse = true;
                }
            } catch (SecurityException se) {
                // We don't have location permission
                hasLocationPermission = false;
            }
        }

        // The listener is queued before the timer starts or the stop runs, so it is notified in
        // both branches.
        LocationConnector.addNewListener(listener);

        if (hasLocationPermission) {
            LocationConnector.startListenerTimer(listener);
        } else {
            LocationConnector.stopLocationListener(null);
        }
    }

    /**
     * Removes the shared listener from the fused provider and always clears the in-use flag, even
     * if the client has disconnected meanwhile.
     */
    protected static void stopLocationListener() throws NoClassDefFoundError {
        GoogleApiClient googleApiClient = PwCoreModule.getInstance().getGoogleApiClient();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, LocationServicesListener.getInstance());
        }

        mIsLocationServicesListenerInUse = false;
    }
}
