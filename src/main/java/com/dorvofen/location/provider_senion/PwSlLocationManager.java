/*
 * Subclasses SLServiceManager, yet its own methods drive the shared instance returned by
 * getInstance for the stored context. startWithReceiver registers a receiver and starts the
 * service with the map and customer ids; stopWithReceiver unregisters it and stops the service.
 * mRegistered records whether a receiver was handed in, so stop unregisters only after such a
 * start.
 */
package com.dorvofen.location.provider_senion;

import android.content.Context;

import com.dorvofen.core.PwLog;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.service.SLServiceManager;
import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * Manages Locations with the SL SDK via startWithReceiver() and stopWithReceiver() methods
 * */

class PwSlLocationManager extends SLServiceManager {

    private static final String TAG = PwSlLocationManager.class.getSimpleName();
    private Context mContext;
    /**
     * True from a startWithReceiver call with a non-null receiver until the next stopWithReceiver
     * with a non-null receiver.
     */
    private boolean mRegistered;

    /**
     * Package-visible so PwSlLocationProvider can copy the map and customer ids when it is built.
     */
    String mMapId;
    String mCustomerId;

    private PwSlLocationManager(Context context) {
        super(context);
    }

    PwSlLocationManager(Context context, String mapId, String customerId) {
        this(context);
        this.mContext = context;
        this.mMapId = mapId;
        this.mCustomerId = customerId;
        this.mRegistered = false;
    }

    private SLServiceManager getSLServiceManager() {
        return SLServiceManager.getInstance(mContext);
    }

    void startWithReceiver(SLBroadcastReceiver slBroadcastReceiver) {

        if (slBroadcastReceiver != null) {
            // Set before registering, so it stays true even if registerReceiver throws, and stop
            // will still try to unregister.
            mRegistered = true;
            try {
                getSLServiceManager().registerReceiver(slBroadcastReceiver);
            } catch (Exception e) {
                PwLog.e(TAG, e.getMessage());
            }
        }

        // Runs whether or not a receiver was given or registered successfully.
        getSLServiceManager().start(mMapId, mCustomerId);
    }

    void stopWithReceiver(SLBroadcastReceiver slBroadcastReceiver) {
        try {
            if (slBroadcastReceiver != null && mRegistered) {

                try {
                    // Cleared before unregistering, so a failed unregister is logged once and not
                    // tried again.
                    mRegistered = false;
                    getSLServiceManager().unregisterReceiver(slBroadcastReceiver);
                } catch (Exception e) {
                    PwLog.e(TAG, e.getMessage());
                }
            }
            // The service is stopped even when no receiver was registered; an
            // SLIndoorLocationException from stop is logged and not rethrown.
            getSLServiceManager().stop();

        } catch (SLIndoorLocationException e) {
            PwLog.e(TAG, e.getMessage());
        }

    }
}
