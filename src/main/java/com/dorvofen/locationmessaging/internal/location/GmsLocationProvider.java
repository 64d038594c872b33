/*
 * Supplies the last known device location through the fused location API once the Google API
 * client is connected, and saves each fix it gets to SharedPreferences. The connection callbacks
 * set a flag that getLastKnownLocation reads to pick a path: while disconnected, it rebuilds a
 * Location from the saved values instead of querying the API. Because the constructor only starts
 * an asynchronous connect, calls made before onConnected use the saved values.
 */
package com.dorvofen.locationmessaging.internal.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.dorvofen.locationmessaging.log.Logging;

/**
 * A location provider which obtains locations using the Fused Location Api.
 */
public class GmsLocationProvider implements LocationProvider, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = GmsLocationProvider.class.getSimpleName();
    /**
     * Latitude, longitude and altitude are saved as the raw long bits of their doubles and
     * accuracy as the int bits of its float, so the values round-trip exactly.
     */
    private static final String LAST_LOCATION_LAT = "loc_prov_last_loc_lat";
    private static final String LAST_LOCATION_LON = "loc_prov_last_loc_lon";
    private static final String LAST_LOCATION_ALT = "loc_prov_last_loc_alt";
    private static final String LAST_LOCATION_ACC = "loc_prov_last_loc_acc";

    private final GoogleApiClient mGoogleApiClient;
    private final SharedPreferences mPreferences;
    private boolean mGoogleApiConnected;

    public GmsLocationProvider(Context context, SharedPreferences preferences) {
        mPreferences = preferences;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect() returns before the connection completes, so mGoogleApiConnected stays false
        // until onConnected runs.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mGoogleApiConnected = true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension and failure both send later reads back to the saved values.
        mGoogleApiConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mGoogleApiConnected = false;
    }

    @Nullable
    @Override
    public Location getLastKnownLocation() {
        Location location;

        if (!mGoogleApiConnected) {
            // The -1 default is an all-ones bit pattern, which decodes to NaN, so with nothing
            // saved yet the returned Location holds NaN fields rather than zeros.
            long mLat = mPreferences.getLong(LAST_LOCATION_LAT, -1);
            long mLon = mPreferences.getLong(LAST_LOCATION_LON, -1);
            long mAlt = mPreferences.getLong(LAST_LOCATION_ALT, -1);
            int mAcc = mPreferences.getInt(LAST_LOCATION_ACC, -1);

            location = new Location("");
            location.setLatitude(Double.longBitsToDouble(mLat));
            location.setLongitude(Double.longBitsToDouble(mLon));
            location.setAltitude(Double.longBitsToDouble(mAlt));
            location.setAccuracy(Float.intBitsToFloat(mAcc));

            return location;
        }

        try {
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException e) {
            Logging.e(TAG, "Failed to get last location due to permission denial.", e);
            // A permission denial yields an empty Location and leaves the saved values unchanged.
            return new Location("");
        }

        // Only a non-null fix overwrites the saved values, and apply() commits them
        // asynchronously.
        if (location != null) {
            // Save new location.
            mPreferences.edit()
                    .putLong(LAST_LOCATION_LAT, Double.doubleToLongBits(location.getLatitude()))
                    .putLong(LAST_LOCATION_LON, Double.doubleToLongBits(location.getLongitude()))
                    .putLong(LAST_LOCATION_ALT, Double.doubleToLongBits(location.getAltitude()))
                    .putInt(LAST_LOCATION_ACC, Float.floatToIntBits(location.getAccuracy()))
                    .apply();
        } else {
            // Unable to resolve a location; fall back to an empty one.
            location = new Location("");
        }

        return location;
    }
}
