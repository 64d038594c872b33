/*
 * Turns the location service's geo-messenger intents into calls on the GeoMessengerListener
 * methods, which a subclass supplies. The intent's action picks the call, and zone and error
 * payloads are read back as Serializable extras.
 */
package com.galtanor.slutilities.geomessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtanor.slutilities.geomessenger.interfaces.GeoMessengerListener;
import com.galtanor.slutilities.service.SLIndoorLocationService;

/**
 * Receives the geo-messenger broadcasts of the location service and hands them to the listener
 * methods.
 */
public abstract class SLGeoMessengerBroadcastReceiver extends BroadcastReceiver implements GeoMessengerListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the four compared below is ignored, and because each comparison
        // calls equals on the constant, a null action simply matches nothing.
        String action = intent.getAction();
        if (SLIndoorLocationService.STARTED_GEOMESSENGER_NOTIFICATION.equals(action)) {
            onStarted();
        }
        else if (SLIndoorLocationService.ENTERED_GEOMESSENGER_ZONE_NOTIFICATION.equals(action)) {
            // If the intent lacks the zone extra, getSerializableExtra returns null and the
            // listener receives null.
            onEntered((GeoMessengerZone) intent.getSerializableExtra(SLIndoorLocationService.GEOMESSENGER_ZONE_PAR));
        }
        else if (SLIndoorLocationService.LEFT_GEOMESSENGER_ZONE_NOTIFICATION.equals(action)) {
            onLeft((GeoMessengerZone) intent.getSerializableExtra(SLIndoorLocationService.GEOMESSENGER_ZONE_PAR));
        }
        else if (SLIndoorLocationService.ERROR_GEOMESSENGER_ZONE_NOTIFICATION.equals(action)) {
            onError((GeoMessengerErrorType) intent.getSerializableExtra(SLIndoorLocationService.GEOMESSENGER_ZONE_ERROR_PAR));
        }
    }
}
