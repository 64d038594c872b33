/*
 * Splits work between one background worker thread, which downloads and loads the map and uploads
 * beacons, and a main-thread handler, which calls the listeners, starts the filter and scanning,
 * and runs the mockup ticks. The volatile running flag ties the two together: startNavigation sets
 * it, stopNavigation clears it, and the step posted after loading checks it, so a stop during
 * loading keeps scanning from starting. Each location goes through NavigationBase's
 * updateLocation, then the geofences, then the listeners. Beacon results from ResultDispatcher are
 * tagged with the latest location and kept in the BeaconCollector until stopNavigation uploads
 * them. In mockup mode, onLocationUpdate is fed from the handler instead of the filter.
 */
package com.galtanor.slutilities;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.galtanor.obfuscated.AppPowerState;
import com.galtanor.obfuscated.BeaconCollector;
import com.galtanor.obfuscated.BeaconUploader;
import com.galtanor.obfuscated.BuildingMap;
import com.galtanor.obfuscated.BuildingMapLoader;
import com.galtanor.obfuscated.CopyableMeasurement;
import com.galtanor.obfuscated.DeviceInfo;
import com.galtanor.obfuscated.DeviceOs;
import com.galtanor.obfuscated.GeofencingManager;
import com.galtanor.obfuscated.LogType;
import com.galtanor.obfuscated.MapEntry;
import com.galtanor.obfuscated.NavFilterFactory;
import com.galtanor.obfuscated.ResultCallback;
import com.galtanor.obfuscated.ResultDispatcher;
import com.galtanor.obfuscated.ScanController;
import com.galtanor.obfuscated.Settings;
import com.galtanor.slutilities.dto.BeaconServerDataListDTO;
import com.galtanor.slutilities.type.InputType;
import com.galtanor.slutilities.type.LocationDetails;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.NavFilterEventType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The indoor location manager of one map key: on startNavigation it downloads the map (through
 * {@link MapHandler}), loads it, builds the navigation filter, starts the scanning and reports
 * locations, headings and motion to its listeners. Locations are also checked against the geofences
 * and the beacons seen are collected for upload.
 */
public class SLIndoorLocationManager extends NavigationBase {

    /**
     * Delay between mockup ticks when more than one location is given.
     */
    private static final long MOCKUP_INTERVAL_MILLIS = 1000;

    /**
     * Each constructor overwrites this, so it always holds the manager built last.
     */
    private static SLIndoorLocationManager instance;

    private final Context context;
    private final String mapKey;
    private final String customerId;
    private final Settings settings;
    private final Handler handler;
    /**
     * A single thread runs map loads and uploads one at a time, in the order they were queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write lets a listener unregister inside a callback without
     * ConcurrentModificationException, and each loop sees a snapshot.
     */
    private final List<SLIndoorLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final BeaconCollector beaconCollector;
    private GeofencingManager geofencingManager;
    private ScanController scanController;
    private boolean mapLoaded;
    /**
     * Written and read on both the worker thread and the main thread.
     */
    private volatile boolean running;
    private Runnable mockupTask;

    private final ResultCallback beaconScanListener = new ResultCallback() {
        @Override
        public void onResult(CopyableMeasurement measurement) {
            // The location is read into a local once, so the null check and the call use the same
            // value; beacons are dropped until a location and a status exist.
            SLCoordinate3D current = location;
            if (current != null && locationStatus != null) {
                beaconCollector.addBeacons(measurement.getDetections(), current, accuracy, heading, locationStatus,
                                           AppPowerState.FOREGROUND);
            }
        }
    };

    public SLIndoorLocationManager(Context context, String mapKey, String customerId) {
        this(context, mapKey, customerId, new Settings());
    }

    private SLIndoorLocationManager(Context context, String mapKey, String customerId, Settings settings) {
        super(settings);
        // The application context is kept, so the static instance holds no activity.
        this.context = context.getApplicationContext();
        this.mapKey = mapKey;
        this.customerId = customerId;
        this.settings = settings;
        this.handler = new Handler(Looper.getMainLooper());
        this.beaconCollector = new BeaconCollector(settings);
        instance = this;
    }

    /** The manager created last. */
    public static SLIndoorLocationManager getInstance() {
        return instance;
    }

    /**
     * This device as the SDK reports it; the device id is made once and kept in the preferences.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        // The first call stores a random UUID under deviceId, and later calls return that same id.
        SharedPreferences preferences = context.getSharedPreferences("SLIndoorLocationSDK", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return new DeviceInfo(deviceId, sdkVersion, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT,
                              Build.FINGERPRINT, LogType.SDK, DeviceOs.ANDROID);
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setGeofencingManager(GeofencingManager geofencingManager) {
        this.geofencingManager = geofencingManager;
    }

    public void registerListener(SLIndoorLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SLIndoorLocationListener listener) {
        listeners.remove(listener);
    }

    @Override
    boolean isReady() {
        return mapLoaded;
    }

    @Override
    protected NavFilterFactory createNavigator() {
        return new NavFilterFactory(true, DeviceOs.ANDROID);
    }

    /**
     * Loads the map if it is not loaded yet (in the background), then starts the filter and the
     * scanning. Errors while loading reach the listeners as errorWhileLoadingManager.
     */
    @Override
    public void startNavigation() {
        // Set before queuing the load, so a stopNavigation that lands first clears it and the
        // posted start step does nothing.
        running = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once a map is loaded, later starts skip the download and load.
                    if (!mapLoaded) {
                        loadMap();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (running) {
                                startFilterAndScanning();
                            }
                        }
                    });
                }
                catch (Exception e) {
                    // A failed load leaves navigation stopped and reports on the main thread.
                    running = false;
                    // With no message, toString gives at least the exception's class name.
                    final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (SLIndoorLocationListener l : listeners) {
                                l.errorWhileLoadingManager(message);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads the map of the map key and loads its base sub map.
     */
    private void loadMap() throws Exception {
        MapHandler mapHandler = new MapHandler.Builder(context).build();
        mapHandler.downloadMap(customerId, mapKey, true);
        File mapFile = mapHandler.getMapFile(mapKey, MapEntry.Type.SLNR);
        BuildingMap map = new BuildingMapLoader().loadBuildingMap(mapFile);
        setMap(map);
    }

    /**
     * Takes a loaded building map: its settings, and its base sub map for the filter.
     */
    void setMap(BuildingMap map) throws SLIndoorLocationException {
        // The building map serves both as the map data and as the transformer.
        mapData = map;
        mapTransformer = map;
        if (map.getSettings() != null) {
            setPositioning(map.getSettings());
        }
        // This check comes before mapLoaded is set, so a map without a base sub map stays unloaded
        // and the next start downloads again.
        if (map.getBaseMapId() == null) {
            throw new SLIndoorLocationException("The map has no base sub map.");
        }
        mapLoaded = true;
        loadSubMap(map.getBaseMapId());
    }

    private void startFilterAndScanning() {
        // Both loading callbacks go out together, once loading and the start step are done.
        for (SLIndoorLocationListener l : listeners) {
            l.didFinishLoadingBuildingOutline();
            l.didFinishLoadingManager();
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // These are only warnings to the listeners; the filter and scanning start anyway.
        if (wifi == null || !wifi.isWifiEnabled()) {
            for (SLIndoorLocationListener l : listeners) {
                l.errorWifiNotEnabled();
            }
        }
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null || !bluetooth.isEnabled()) {
            for (SLIndoorLocationListener l : listeners) {
                l.errorBleNotEnabled();
            }
        }
        super.startNavigation();
        // Made once and reused on later starts.
        if (scanController == null) {
            scanController = new ScanController(context, settings, null);
        }
        scanController.startScanning(false);
        ResultDispatcher.addListener(beaconScanListener);
    }

    @Override
    public void stopNavigation() {
        running = false;
        // Stopping navigation also ends any mockup.
        stopMockup();
        super.stopNavigation();
        if (scanController != null) {
            scanController.stopScanning();
        }
        // The beacon listener is removed before the upload, so no beacons are added while the list
        // is copied.
        ResultDispatcher.removeListener(beaconScanListener);
        uploadBeacons();
    }

    /**
     * Sends the beacons collected to the beacon server, in the background.
     */
    private void uploadBeacons() {
        if (beaconCollector.size() == 0) {
            return;
        }
        final BeaconServerDataListDTO list = new BeaconServerDataListDTO();
        // Copied and cleared on the calling thread, so beacons collected after this go into the
        // next upload.
        list.beacons.addAll(beaconCollector.getBeacons());
        beaconCollector.clear();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                new BeaconUploader().upload(list);
            }
        });
    }

    public boolean isNavigationRunning() {
        return running;
    }

    /**
     * Reports the given location instead of running the filter.
     */
    public void startMockupLocation(SLLocationState mockupLocation) throws SLIndoorLocationException {
        List<SLLocationState> list = new ArrayList<>();
        list.add(mockupLocation);
        startMockupLocation(list);
    }

    /**
     * Reports the given locations one a second, round and round, instead of running the filter.
     */
    public void startMockupLocation(final List<? extends SLLocationState> mockupLocations) throws SLIndoorLocationException {
        if (mockupLocations == null || mockupLocations.isEmpty()) {
            throw new SLIndoorLocationException("No mockup location given.");
        }
        // Starting a mockup replaces any mockup already running.
        stopMockup();
        running = true;
        mockupTask = new Runnable() {
            private int next;

            @Override
            public void run() {
                SLLocationState state = mockupLocations.get(next);
                // With three locations, next runs 0, 1, 2, 0, and so on.
                next = (next + 1) % mockupLocations.size();
                // InputType.MANUAL makes sourceOf return LocationSource.MANUAL.
                onLocationUpdate(state.getLocation(), state.getUncertaintyRadius(), state.getStatus(), InputType.MANUAL);
                // A single location is reported once; a longer list reschedules itself every
                // second until stopMockup removes the callback.
                if (mockupLocations.size() > 1) {
                    handler.postDelayed(this, MOCKUP_INTERVAL_MILLIS);
                }
            }
        };
        handler.post(mockupTask);
    }

    private void stopMockup() {
        if (mockupTask != null) {
            handler.removeCallbacks(mockupTask);
            mockupTask = null;
        }
    }

    /** No client is bound: the app runs in the background and scans less often. */
    public void enableServiceMode() {
        settings.setForegroundActive(false);
        if (scanController != null) {
            scanController.markPaused();
        }
    }

    /** A client is bound: the app is in the foreground. */
    public void enableCallbackMode() {
        settings.setForegroundActive(true);
        if (scanController != null) {
            scanController.markResumed();
        }
    }

    private static LocationSource sourceOf(LocationDetails details) {
        // Matched by reference: the two step filter events and InputType.STEP give STEP,
        // InputType.MANUAL gives MANUAL, and anything else, null included, gives RADIO.
        if (details == NavFilterEventType.STEP || details == NavFilterEventType.STEP_AND_PRESSURE || details == InputType.STEP) {
            return LocationSource.STEP;
        }
        if (details == InputType.MANUAL) {
            return LocationSource.MANUAL;
        }
        return LocationSource.RADIO;
    }

    @Override
    public void onLocationUpdate(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status,
                                 LocationDetails details) {
        // updateLocation returns whether locationAvailability changed with this update.
        boolean availabilityChanged = updateLocation(location, uncertaintyRadius, status, sourceOf(details));
        // Geofences are checked only when a location is available.
        if (geofencingManager != null && status != SLLocationStatus.NO_LOCATION_AVAILABLE) {
            geofencingManager.checkAll(location);
        }
        for (SLIndoorLocationListener l : listeners) {
            // Each listener hears any change in availability before the new location, then both
            // didUpdateLocation overloads.
            if (availabilityChanged) {
                l.didUpdateLocationAvailability(locationAvailability);
            }
            l.didUpdateLocation(location, uncertaintyRadius, status);
            l.didUpdateLocation(location, uncertaintyRadius);
        }
    }

    @Override
    public void onHeadingUpdate(double heading, SLHeadingStatus status) {
        super.onHeadingUpdate(heading, status);
        for (SLIndoorLocationListener l : listeners) {
            // Converted with Math.toDegrees, so a heading of π/2 reaches listeners as 90.
            l.didUpdateHeading(Math.toDegrees(heading), status);
        }
    }

    @Override
    public void onMotionUpdate(SLMotionType motionType) {
        // Read before super updates the field, so listeners hear only a real change of motion
        // type.
        SLMotionType previous = this.motionType;
        super.onMotionUpdate(motionType);
        if (motionType != previous) {
            for (SLIndoorLocationListener l : listeners) {
                l.didUpdateMotionType(motionType);
            }
        }
    }
}
