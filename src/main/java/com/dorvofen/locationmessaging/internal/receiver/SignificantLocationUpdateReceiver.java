package com.dorvofen.locationmessaging.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.dorvofen.locationmessaging.LocationMessaging;

/**
 * Receives the background location updates requested by the location service and hands each
 * location to the location manager, which decides whether the monitored zones must change.
 */
public class SignificantLocationUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra(android.location.LocationManager.KEY_LOCATION_CHANGED);
        // An intent without a location, such as a provider status change, is ignored.
        if (location != null) {
            LocationMessaging.locationManager().onSignificantLocationUpdated(context, location);
        }
    }
}
