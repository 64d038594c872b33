package com.dorvofen.locationmessaging.internal.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.LocationMessaging;
import com.dorvofen.locationmessaging.R;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.log.Logging;

import java.io.IOException;

/**
 * Gets the device's push registration token for the app's sender id (the string resource
 * gcm_defaultSenderId) and registers it with the server. Once the server has accepted it, the
 * location manager stores the token and starts monitoring; on failure nothing is stored, so the
 * next connection tries again.
 */
public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = GCMRegistrationIntentService.class.getSimpleName();

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String token;
        try {
            // getToken blocks on network I/O, so it runs here on the IntentService's worker thread
            // and not on the main thread.
            token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        } catch (IOException e) {
            Logging.e(TAG, "Failed to get the registration token.", e);
            // Nothing is sent or stored, so a later connection can try again.
            return;
        }
        LocationMessaging.networkManager().sendDeviceRegistrationEvent(token, new Callback<EventPayload>() {
            @Override
            public void onSuccess(EventPayload payload) {
                Logging.i(TAG, "Device registered.", null);
                // The only place the token is handed on for storage, and only after the server has
                // accepted it.
                LocationMessaging.locationManager().onDeviceRegistrationComplete(token, payload);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Nothing is stored, so registration is attempted again on a later connection.
                Logging.e(TAG, "Failed to register the device.", throwable);
            }
        });
    }
}
