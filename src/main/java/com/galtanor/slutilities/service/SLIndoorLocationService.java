/*
 * Runs the indoor location engine inside an Android Service and turns every callback from the
 * location manager, the geofencing manager and the GeoMessenger engine into a broadcast Intent
 * sent through SLBroadcastManager, whose action and extra-key strings are the public constants
 * below. onCreate sets up the broadcast and geofencing managers, then each onStartCommand reads
 * the map key, customer id, optional mockup location(s) and autoStart flag, starts logging,
 * replaces the location manager and starts real or mockup navigation. When the manager reports it
 * has finished loading, the GeoMessenger engine is created and the mode is applied. A bind counter
 * chooses service mode with no clients or callback mode with at least one, and bound clients reach
 * this instance through LocalBinder. onDestroy detaches the listeners, stops navigation and
 * logging, and clears every field.
 */
package com.galtanor.slutilities.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.galtanor.obfuscated.ConnectivityMonitor;
import com.galtanor.obfuscated.GeofencingManager;
import com.galtanor.obfuscated.GrayLogger;
import com.galtanor.slutilities.SLIndoorLocationListener;
import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.geomessenger.GeoMessengerEngine;
import com.galtanor.slutilities.geomessenger.GeoMessengerErrorType;
import com.galtanor.slutilities.geomessenger.GeoMessengerZone;
import com.galtanor.slutilities.geomessenger.interfaces.GeoMessengerListener;
import com.galtanor.slutilities.geomessenger.interfaces.SLGeoMessenger;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SLIndoorLocationService extends Service implements SLIndoorLocationListener, SLGeofencingListener {

    /**
     * Intent actions for the broadcasts sent below; SLServiceManager builds its IntentFilters from
     * these same constants, so receivers stay matched only while they use the constants rather
     * than copied strings.
     */
    public static final String LOCATION_NOTIFICATION = "com.galtanor.service.location";
    public static final String LOCATION_AVAILABILITY_CHANGED_NOTIFICATION = "com.galtanor.service.locationAvailabilityChanged";
    public static final String HEADING_NOTIFICATION = "com.galtanor.service.heading";
    public static final String FINISHED_LOADING_NOTIFICATION = "com.galtanor.service.finishedloading";
    public static final String ERROR_NOTIFICATION = "com.galtanor.service.error";
    /**
     * Extra key carrying the String message on ERROR_NOTIFICATION broadcasts.
     */
    public static final String ERRORMSG = "com.galtanor.service.errorMessage";
    /**
     * Static so isRunning() can be asked without a service instance; it is set true at the start
     * of onCreate and false near the end of onDestroy, and atomic because it may be read from
     * other threads.
     */
    private static final AtomicBoolean isRunning = new AtomicBoolean();
    public static final String MOTIONTYPE_NOTIFICATION = "com.galtanor.service.motiontype";
    public static final String WIFI_NOT_ENABLED_NOTIFICATION = "com.galtanor.service.wifinotenabled";
    public static final String BLE_NOT_ENABLED_NOTIFICATION = "com.galtanor.service.bluetoothnotenabled";
    /**
     * Extra keys read by onStartCommand: MOCKUPLOCATION holds one Serializable SLLocationState and
     * MOCKUPLOCATION_LIST an ArrayList of them.
     */
    public static final String MOCKUPLOCATION = "com.galtanor.service.mockupLocation";
    public static final String MOCKUPLOCATION_LIST = "com.galtanor.service.mockupLocationlist";
    public static final String CUSTOMERID = "com.galtanor.service.customerId";
    public static final String MAPKEY = "com.galtanor.service.mapKey";
    public static final String AUTOSTART = "com.galtanor.service.autoStart";
    public static final String DID_ENTER_GEOMETRY_NOTIFICATION = "com.galtanor.service.didentergeometry";
    public static final String DID_LEAVE_GEOMETRY_NOTIFICATION = "com.galtanor.service.didleavegeometry";
    public static final String OUTLINE_READY_NOTIFICATION = "com.galtanor.service.outlineready";
    public static final String ENTERED_GEOMESSENGER_ZONE_NOTIFICATION = "com.galtanor.service.onEnteredGeoMessengerZone";
    public static final String LEFT_GEOMESSENGER_ZONE_NOTIFICATION = "com.galtanor.service.onLeftGeoMessengerZone";
    public static final String STARTED_GEOMESSENGER_NOTIFICATION = "com.galtanor.service.onStartedGeoMessenger";
    public static final String ERROR_GEOMESSENGER_ZONE_NOTIFICATION = "com.galtanor.service.onErrorGeoMessengerZone";
    /**
     * Payload keys: the location is a Serializable SLLocationState, heading, motion type and
     * geometry are Parcelable wrappers, and availability is the String from parsingName().
     */
    public static final String LOCATION_PAR = "com.galtanor.service.objectPass.location";
    public static final String LOCATION_AVAILABILITY_PAR = "com.galtanor.service.objectPass.locationAvailability";
    public static final String HEADING_PAR = "com.galtanor.service.objectPass.heading";
    public static final String MOTIONTYPE_PAR = "com.galtanor.service.objectPass.motiontype";
    public static final String GEOMESSENGER_ZONE_PAR = "com.galtanor.service.objectPass.geoMessengerZone";
    public static final String GEOMESSENGER_ZONE_ERROR_PAR = "com.galtanor.service.objectPass.geoMessengerZoneError";
    public static final String GEOMETRY_PAR = "com.galtanor.service.objectPass.geometry";
    // Interface binder used by service consumers
    private final IBinder mBinder = new LocalBinder();
    // Broadcastmanager for service update notification
    private SLBroadcastManager broadcastManager;
    // GeofencingManager, which delivers the geometries to all geofencing clients.
    private GeofencingManager geofencingManager;
    // GeoMessenger engine, which reports GeoMessenger zone events.
    private GeoMessengerEngine geoMessengerEngine;
    // The Locationmanager, which will work in background while the service is running
    private SLIndoorLocationManager locationManager;
    // Count the number of bound clients
    private int bindCounter = 0;
    // Listener for the GeoMessenger engine, which forwards its events as broadcasts.
    private GeoMessengerListener geoMessengerEngineListener = new GeoMessengerListener() {
        @Override
        public void onError(GeoMessengerErrorType error) {
            // broadcastManager is set in onCreate and cleared in onDestroy only after this
            // listener has been removed from the engine.
            Intent intent = new Intent(ERROR_GEOMESSENGER_ZONE_NOTIFICATION);
            intent.putExtra(GEOMESSENGER_ZONE_ERROR_PAR, error);
            broadcastManager.send(intent);
        }

        @Override
        public void onStarted() {
            Intent intent = new Intent(STARTED_GEOMESSENGER_NOTIFICATION);
            broadcastManager.send(intent);
        }

        @Override
        public void onEntered(GeoMessengerZone geoMessengerZone) {
            Intent intent = new Intent(ENTERED_GEOMESSENGER_ZONE_NOTIFICATION);
            intent.putExtra(GEOMESSENGER_ZONE_PAR, geoMessengerZone);
            broadcastManager.send(intent);
        }

        @Override
        public void onLeft(GeoMessengerZone geoMessengerZone) {
            Intent intent = new Intent(LEFT_GEOMESSENGER_ZONE_NOTIFICATION);
            intent.putExtra(GEOMESSENGER_ZONE_PAR, geoMessengerZone);
            broadcastManager.send(intent);
        }

    };

    /**
     * True between onCreate and onDestroy of a service instance; it says nothing about whether
     * navigation is running.
     */
    public static boolean isRunning() {
        return isRunning.get();
    }

    /**
     * Copies c into a new list, casting each element with clazz.cast so a wrong element type fails
     * here with ClassCastException. A null collection yields null rather than an empty list, which
     * onStartCommand relies on to mean no list was given. Example: an ArrayList holding two
     * SLLocationState objects gives a two-element List<SLLocationState>.
     */
    public static <T> List<T> castList(Class<? extends T> clazz, Collection<?> c) {

        List<T> r = (c != null) ? new ArrayList<T>(c.size()) : null;
        if (r != null) {
            for (Object o : c) {
                r.add(clazz.cast(o));
            }
        }
        return r;
    }

    /**
     * Creates the GeoMessenger engine for the loaded location manager and registers the listener.
     */
    private void initGeoMessenger() {
        // Called only from didFinishLoadingManager because it needs the map key of a loaded
        // manager; new Handler() binds to the looper of the calling thread, so that callback must
        // arrive on a thread that has one.
        geoMessengerEngine = new GeoMessengerEngine(new Handler(), getApplicationContext(), locationManager.getMapKey());
        geoMessengerEngine.addListener(geoMessengerEngineListener);
    }

    /**
     * Starts the GrayLogger
     */
    private void initGrayLoggerManager(String customerId, String mapKey) {
        // Called again on every start command with that command's ids; stopped once in onDestroy.
        GrayLogger.start(customerId, mapKey,
                SLIndoorLocationManager.getDeviceInfo(getApplicationContext()),
                new ConnectivityMonitor(getApplicationContext()));
    }

    /**
     * Inits the location manager. It must be started separately.
     */
    private void initLocationManager(String customerId, String mapKey) {
        // Detaches and stops any manager left by an earlier start command before replacing it, so
        // the old manager no longer calls back into this service.
        stopLocationService();
        locationManager = new SLIndoorLocationManager(this, mapKey, customerId);
        // The geofencing manager comes from onCreate and is handed to each new location manager,
        // so whatever it holds is kept when a later start command replaces the location manager.
        locationManager.setGeofencingManager(geofencingManager);
        // Paired with unregisterListener in stopLocationService.
        locationManager.registerListener(this);
    }

    private void startLocationService() {
        locationManager.startNavigation();
    }

    private void startMockupLocationService(SLLocationState mockupLocation) {
        // A mockup is started only when real navigation is not already running; otherwise the
        // request is skipped. A failure from startMockupLocation is only printed, so no error
        // broadcast is sent for it.
        if (!locationManager.isNavigationRunning()) {
            try {
                locationManager.startMockupLocation(mockupLocation);
            } catch (SLIndoorLocationException e) {
                e.printStackTrace();
            }
        }
    }

    private void startMockupLocationService(List<? extends SLLocationState> mockupLocationList2) {
        if (!locationManager.isNavigationRunning()) {
            try {
                locationManager.startMockupLocation(mockupLocationList2);
            } catch (SLIndoorLocationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing while no manager exists, which lets initLocationManager call it on the first
     * start command.
     */
    private void stopLocationService() {
        if (locationManager != null) {
            locationManager.unregisterListener(this);
            locationManager.stopNavigation();
        }
    }

    /**
     * Switches the location manager between service mode (no consumers bound) and callback mode
     * (at least one consumer bound).
     */
    private void updateMode() {
        // Skipped while no manager exists; didFinishLoadingManager calls this again, so clients
        // that bound before loading still get their mode. Example: two bound clients give
        // bindCounter 2 and callback mode, and after both unbind it is 0 and service mode returns.
        // A negative count matches neither branch and leaves the mode unchanged.
        if (locationManager != null) {
            if (bindCounter == 0) {
                //We use a service
                locationManager.enableServiceMode();
            } else if (bindCounter >= 1) {
                //We use callbacks
                locationManager.enableCallbackMode();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind raises the counter here or in onRebind, and onUnbind lowers it.
        updateOnBind();
        return mBinder;
    }

    @Override
    public void onCreate() {
        isRunning.set(true);
        broadcastManager = SLBroadcastManager.getInstance(this);
        // Built once per service instance with a Handler on the thread running onCreate, so it
        // outlives the location managers swapped in by later start commands.
        geofencingManager = new GeofencingManager(new Handler());
        geofencingManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        // Listeners are removed and navigation stopped before the fields are cleared, so no
        // listener registered by this service is still attached once broadcastManager is null.
        geofencingManager.removeListener(this);
        if (geoMessengerEngine != null)
            geoMessengerEngine.removeListener(geoMessengerEngineListener);
        stopLocationService();
        GrayLogger.stop();
        isRunning.set(false);
        geofencingManager = null;
        geoMessengerEngine = null;
        locationManager = null;
        broadcastManager = null;
    }

    @Override
    public void onRebind(Intent intent) {
        updateOnBind();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Get intent parameter

        final String mapKey = intent.getStringExtra(MAPKEY);
        // Either id is null when its extra is missing and is passed on unchanged.
        final String customerId = intent.getStringExtra(CUSTOMERID);
        // Handle startup
        initGrayLoggerManager(customerId, mapKey);
        // Logging is started before the manager is built, so the manager's setup happens with
        // logging already running.
        initLocationManager(customerId, mapKey);
        // Null when the extra is absent; the cast fails if the extra holds another Serializable
        // type.
        final SLLocationState mockupLocation = (SLLocationState) intent.getSerializableExtra(MOCKUPLOCATION);
        // Each element is cast to SLLocationState
        final List<SLLocationState> mockupLocationList2 = castList(SLLocationState.class,
                (ArrayList<?>) intent.getSerializableExtra(MOCKUPLOCATION_LIST));
        // Defaults to true when the extra is absent, which is the case for SLServiceManager's
        // mockup start methods since they never put it.
        final Boolean autoStart = intent.getBooleanExtra(AUTOSTART, true);
        if (autoStart) {
            // A single mockup location takes precedence over a list, and real navigation starts
            // only without either. Example: an Intent carrying both extras starts the
            // single-location mockup and ignores the list.
            if (mockupLocation != null) {
                startMockupLocationService(mockupLocation);
            } else if (mockupLocationList2 != null) {
                startMockupLocationService(mockupLocationList2);
            } else {
                startLocationService();
            }
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // start commands are pending, so a restart does not bring a null intent here.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind for later binds instead of onBind, and
        // onRebind raises the counter again through updateOnBind.
        bindCounter--;
        updateMode();
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
// Listener methods
///////////////////////////////////////////////////////////////////////////

    @Override
    public void didEnterGeometry(SLGeometry geometry) {
        Intent intent = new Intent(DID_ENTER_GEOMETRY_NOTIFICATION);
        // The geometry is wrapped in a Parcelable SLGeometryUpdate so it can travel as a Bundle
        // extra under GEOMETRY_PAR.
        SLGeometryUpdate geometryUpdate = new SLGeometryUpdate(geometry);
        Bundle bundle = new Bundle();
        bundle.putParcelable(GEOMETRY_PAR, geometryUpdate);
        intent.putExtras(bundle);
        broadcastManager.send(intent);
    }

    @Override
    public void didLeaveGeometry(SLGeometry geometry) {
        Intent intent = new Intent(DID_LEAVE_GEOMETRY_NOTIFICATION);
        SLGeometryUpdate geometryUpdate = new SLGeometryUpdate(geometry);
        Bundle bundle = new Bundle();
        bundle.putParcelable(GEOMETRY_PAR, geometryUpdate);
        intent.putExtras(bundle);
        broadcastManager.send(intent);
    }

    @Override
    public void didFinishLoadingManager() {
        // Loading completion is where the map key becomes usable, so the GeoMessenger engine is
        // created here and getGeoMessenger throws until then.
        initGeoMessenger();
        // Reapplied because clients may have bound before this manager existed, when updateMode
        // had nothing to act on.
        updateMode();
        Intent intent = new Intent(FINISHED_LOADING_NOTIFICATION);
        broadcastManager.send(intent);
    }

    @Override
    public void didFinishLoadingBuildingOutline() {
        Intent intent = new Intent(OUTLINE_READY_NOTIFICATION);
        broadcastManager.send(intent);
    }

    @Override
    public void errorWhileLoadingManager(String errorMessage) {
        Intent intent = new Intent(ERROR_NOTIFICATION);
        intent.putExtra(ERRORMSG, errorMessage);
        broadcastManager.send(intent);
    }

    /**
     * Sends nothing; location broadcasts come only from the three-argument overload below.
     */
    @Override
    public void didUpdateLocation(SLCoordinate3D location, double accuracy) {
    }

    @Override
    public void didUpdateLocation(SLCoordinate3D location, double accuracy, SLLocationStatus locationStatus) {
        // The engine is fed each position before the broadcast; it stays null until the manager
        // has finished loading, so early positions are only broadcast.
        if (geoMessengerEngine != null)
            geoMessengerEngine.updateLocation(location);
        Intent intent = new Intent(LOCATION_NOTIFICATION);
        SLLocationState update = new SLLocationState(location, accuracy, locationStatus);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LOCATION_PAR, update);
        intent.putExtras(bundle);
        broadcastManager.send(intent);
    }

    @Override
    public void didUpdateHeading(double northHeading, SLHeadingStatus headingStatus) {
        Intent intent = new Intent(HEADING_NOTIFICATION);
        SLHeadingUpdate headingUpdate = new SLHeadingUpdate(
                northHeading, headingStatus);
        Bundle bundle = new Bundle();
        bundle.putParcelable(HEADING_PAR, headingUpdate);
        intent.putExtras(bundle);
        broadcastManager.send(intent);
    }

    @Override
    public void didUpdateLocationAvailability(LocationAvailability availability) {
        Intent intent = new Intent(LOCATION_AVAILABILITY_CHANGED_NOTIFICATION);
        // Availability is sent as the String from parsingName(), not as the enum, so receivers
        // must convert it back themselves.
        intent.putExtra(LOCATION_AVAILABILITY_PAR,availability.parsingName());
        broadcastManager.send(intent);
    }

    @Override
    public void didUpdateMotionType(SLMotionType motionType) {
        Intent intent = new Intent(MOTIONTYPE_NOTIFICATION);
        SLMotionTypeUpdate motionTypeUpdate = new SLMotionTypeUpdate(
                motionType);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MOTIONTYPE_PAR, motionTypeUpdate);
        intent.putExtras(bundle);
        broadcastManager.send(intent);
    }

    @Override
    public void errorWifiNotEnabled() {
        Intent intent = new Intent(WIFI_NOT_ENABLED_NOTIFICATION);
        broadcastManager.send(intent);
    }

    @Override
    public void errorBleNotEnabled() {
        Intent intent = new Intent(BLE_NOT_ENABLED_NOTIFICATION);
        broadcastManager.send(intent);
    }

    public SLGeoMessenger getGeoMessenger() throws SLIndoorLocationException {
        // Null until didFinishLoadingManager has run, and again after onDestroy.
        if (geoMessengerEngine == null) {
            throw new SLIndoorLocationException(GeoMessengerErrorType.LOCATION_MANAGER_NOT_LOADED.getDescription());
        }
        return geoMessengerEngine;
    }

    public SLGeofencing getGeofencingManager() {
        // Null after onDestroy.
        return geofencingManager;
    }

    public SLIndoorLocationManager getLocationManager() {
        return locationManager;
    }

    /**
     * Public so bind bookkeeping can be triggered from both onBind and onRebind; every call must
     * be matched by one onUnbind to keep the count right.
     */
    public void updateOnBind() {
        bindCounter++;
        updateMode();
    }

    /**
     * Binder handed to bound clients, giving direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        /**
         * Hands out the outer instance itself, which only works for clients in the same process,
         * since this is a plain local Binder.
         */
        public SLIndoorLocationService getService() {
            // Return this instance of SLIndoorLocationService so clients can call public methods
            return SLIndoorLocationService.this;
        }
    }
}
