/*
 * Wraps the shared SLServiceManager instance so a client gets location, Bluetooth and Wi-Fi
 * callbacks through one SenionManagerListener. start() registers an inner SLBroadcastReceiver,
 * starts the service with the map key and customer id, and binds this object as the SLConsumer;
 * stop() undoes those steps in reverse order. The isStarted flag ties the two together: stop()
 * does real work only after a start() in which all three calls succeeded. The receiver forwards a
 * location only after the SDK has reported LocationAvailability.AVAILABLE, while the Wi-Fi and
 * Bluetooth errors are always passed on.
 */
package com.dorvofen.location.provider_managed.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorvofen.core.PwLog;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.service.SLConsumer;
import com.galtanor.slutilities.service.SLServiceManager;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.lang.ref.WeakReference;

/**
 * Manages the Senion Providers binding process
 */
public class SenionManager implements SLConsumer {

    public static final String TAG = SenionManager.class.getSimpleName();


    /**
     * Receives every callback forwarded by slBroadcastReceiver; it is assigned in the constructor
     * and never changed.
     */
    private SenionManagerListener listener;

    /**
     * Defines callbacks for client binding, passing calls from the class to the client
     */
    public interface SenionManagerListener {
        /**
         * floorId comes from the SDK floor number widened to long, and uncertaintyRadius is the
         * second argument the SDK passes to didUpdateLocation.
         */
        void onSenionLocationUpdated(double latitude, double longitude, long floorId, double uncertaintyRadius);

        void onBluetoothNotEnabled();

        void onWifiNotEnabled();
    }

    private String customerId;

    private String mapKey;

    /**
     * Held as a plain reference taken from the WeakReference when the object is built;
     * getContext() and both getInstance calls use it.
     */
    private Context context;

    private SLServiceManager slServiceManager;

    /**
     * Set to true only at the end of a start() whose three calls all succeeded, and cleared only
     * after a stop() whose three calls all succeeded.
     */
    private boolean isStarted;


    public SenionManager(@NonNull WeakReference<Context> contextRef,
                         @NonNull String mapKey,
                         @NonNull String customerId,
                         @NonNull SenionManagerListener listener) {

        this.context = contextRef.get();
        // Fetched once here; start() and stop() fetch the instance again for bind and unbind, so
        // both paths rely on getInstance returning the same manager for this context.
        this.slServiceManager = SLServiceManager.getInstance(context);
        this.mapKey = mapKey;
        this.customerId = customerId;
        this.listener = listener;

    }

    /**
     * Starts the
     * <code>{@link com.galtanor.slutilities.service.SLServiceManager}</code>
     * to start receiving location updates from Senion
     */
    public void start() {
        try {
            // The receiver is registered before the service starts, so it is in place for the
            // callbacks that follow start.
            slServiceManager.registerReceiver(slBroadcastReceiver);
            slServiceManager.start(this.mapKey, this.customerId);
            SLServiceManager.getInstance(context).bindService(this);
            // Not reached if any of the three calls throws SLIndoorLocationException; isStarted
            // then stays false and a later stop() only logs.
            isStarted = true;
        } catch (SLIndoorLocationException e) {
            PwLog.e(TAG, "start: Error binding service : " + e.getMessage());
        }
    }

    /**
     * Stops <code>{@link com.galtanor.slutilities.service.SLServiceManager}</code>
     * to stop receiving location updates from Senion
     */
    public void stop() {
        // Without a successful start() there is nothing to unbind or unregister, so the call only
        // logs an error.
        if (isStarted) {
            try {
                if (slServiceManager != null) {
                    // Steps run in reverse of start(): unbind, stop, then unregister the receiver.
                    SLServiceManager.getInstance(context).unbindService(this);
                    slServiceManager.stop();
                    slServiceManager.unregisterReceiver(slBroadcastReceiver);
                    isStarted = false;
                }
            } catch (Exception e) {
                // Any exception is logged and isStarted stays true, so stop() may be called again.
                PwLog.e(TAG, "stop: Error stopping service : " + e.getMessage());
            }
        } else {
            PwLog.e(TAG, "stop: SenionManager not started. Call start() first.");
        }
    }

    /**
     * Built by the field initializer, before the constructor assigns listener; it only reads
     * listener when a callback arrives, by which time the constructor has finished.
     */
    private SLBroadcastReceiver slBroadcastReceiver = new SLBroadcastReceiver() {

        // Starts false, so every location is dropped until the SDK reports AVAILABLE.
        private boolean senionAvailable;

        @Override
        public void didUpdateLocation(SLCoordinate3D slCoordinate3D, double v) {
            double updateLatitude = slCoordinate3D.getCoordinate2D().getLatitude();
            double updateLongitude = slCoordinate3D.getCoordinate2D().getLongitude();
            // The floor number is read as an int and widened to long for the listener.
            long floorId = slCoordinate3D.getFloorNr().intValue();
            // Updates arriving while availability is NOT_AVAILABLE, or before any availability
            // report, are not forwarded.
            if (senionAvailable) {
                PwLog.i(TAG, "Received valid location from Senion SDK");
                listener.onSenionLocationUpdated(updateLatitude, updateLongitude, floorId, v);
            }
        }

        // The overload that adds a location status is left empty; only the two-argument form
        // reaches the listener.
        @Override
        public void didUpdateLocation(SLCoordinate3D slCoordinate3D, double v, SLLocationStatus slLocationStatus) {

        }

        @Override
        public void didUpdateLocationAvailability(LocationAvailability locationAvailability) {
            // Values other than AVAILABLE and NOT_AVAILABLE leave the flag unchanged.
            if (locationAvailability == LocationAvailability.AVAILABLE) {
                PwLog.v(TAG, "LocationAvailability.AVAILABLE");
                senionAvailable = true;

            } else if (locationAvailability == LocationAvailability.NOT_AVAILABLE) {
                PwLog.v(TAG, "LocationAvailability.NOT_AVAILABLE");
                senionAvailable = false;
            }
        }

        @Override
        public void didUpdateHeading(double v, SLHeadingStatus slHeadingStatus) {

        }

        @Override
        public void didUpdateMotionType(SLMotionType slMotionType) {

        }

        @Override
        public void didFinishLoadingManager() {
            PwLog.d(TAG, "didFinishLoadingManager: ");

        }

        @Override
        public void errorWhileLoadingManager(String s) {
            PwLog.d(TAG, "errorWhileLoadingManager: " + s);

        }

        @Override
        public void errorWifiNotEnabled() {
            PwLog.d(TAG, "errorWifiNotEnabled: ");
            listener.onWifiNotEnabled();
        }

        @Override
        public void errorBleNotEnabled() {
            PwLog.d(TAG, "errorBleNotEnabled: ");

            listener.onBluetoothNotEnabled();
        }

        @Override
        public void didEnterGeometry(SLGeometry slGeometry) {
            PwLog.d(TAG, "didEnterGeometry: ");

        }

        @Override
        public void didLeaveGeometry(SLGeometry slGeometry) {
            PwLog.d(TAG, "didLeaveGeometry: ");

        }
    };

    /**
     * Supplies the SLConsumer's context for binding: the one captured in the constructor.
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Only logs; isStarted is already set in start() once bindService returns, not when this
     * callback arrives.
     */
    @Override
    public void didBindToService() {
        PwLog.d(TAG, "didBindToService: Service bound");

    }
}
