/*
 * Adapts the SL SDK to PwAbstractLocationProvider. requestLocationUpdates checks Bluetooth and
 * Wi-Fi, reports a failure code if neither will do, and otherwise stores the listener and starts
 * PwSlLocationManager with one receiver built on first use. That receiver turns SDK coordinates
 * into an android Location, with the accuracy and a "mapIndex" extra, and passes it through the
 * location interceptor to the stored listener; SDK errors become failure codes. The timing fields
 * measure how long after a start the manager loads and the first update arrives, and
 * removeLocationUpdates resets them and stops the manager.
 */
package com.dorvofen.location.provider_senion;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationInterceptor;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.dorvofen.location_core.PwLocationUpdateResult;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Location Provider backed by the SL SDK
 *
 */
public class PwSlLocationProvider extends PwAbstractLocationProvider {

    private static final String TAG = PwSlLocationProvider.class.getSimpleName();

    private Context mSLContext;

    private PwSlLocationManager mPwSLLocationManager;

    /**
     * The listener from the latest requestLocationUpdates made while available; the receiver sends
     * every location and error to it, and removeLocationUpdates does not clear it.
     */
    private PwLocationListener mPwLocationListener;

    /**
     * Built once by getSLBroadcastReceiver, so start and stop hand the manager the same instance.
     */
    private SLBroadcastReceiver mSLBroadcastReceiver;

    private String mapId;

    private String customerId;

    /**
     * Timing values are wall-clock milliseconds; firstRun stays true from a start until the first
     * location callback.
     */
    private long startTime = 0;
    private long loadManagerTime = 0;
    private long firstUpdateTime = 0;
    private boolean firstRun = true;

    public PwSlLocationProvider(Context context, PwLocationProviderConnectivityDetector providerConnectivityDetector,
                                PwLocationInterceptor locationInterceptor, PwSlLocationManager slLocationManager) {
        super(context, providerConnectivityDetector, locationInterceptor);
        this.mSLContext = context;
        // Tags the interceptor with "SL", the same name locationProviderName returns.
        getLocationInterceptor().setProvider("SL");
        this.mPwSLLocationManager = slLocationManager;
        this.mapId = slLocationManager.mMapId;
        this.customerId = slLocationManager.mCustomerId;
    }

    protected PwLocationListener getPwLocationListener() {
        return mPwLocationListener;
    }

    @Override
    public boolean isAvailable() {
        // && binds tighter than ||, so this is true when the API level is at least 18 with
        // Bluetooth on, or when Wi-Fi is connected or connecting; for example API 17 with Wi-Fi up
        // gives true, and API 21 with Bluetooth on and Wi-Fi off gives true.
        return Build.VERSION.SDK_INT >= 18 && getPwLocationProviderConnectivityDetector().isBluetoothEnabled()
                || getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext());
    }

    @Override
    public String getSettingIntentAction() {
        // Null when available; otherwise, if Wi-Fi is up, the missing piece is Bluetooth, so
        // Bluetooth settings are returned, and if Wi-Fi is down, Wi-Fi settings are returned.
        return !isAvailable() ? (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext()) ?
                Settings.ACTION_BLUETOOTH_SETTINGS : Settings.ACTION_WIFI_SETTINGS) : null;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {

        PwLog.d(TAG, "requestLocationUpdates begin");

        // A null listener throws before any availability check.
        if (pwLocationListener == null) {
            throw new IllegalArgumentException("pwLocationListener can't be null");
        }

        if (!isAvailable()) {
            // The codes match the receiver's errors: 100 when Wi-Fi is up, the same code as
            // errorBleNotEnabled, and 7 when Wi-Fi is down, the same as errorWifiNotEnabled.
            if (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext())) {
                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(100));
            } else {
                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
            }

        } else {
            // store the listener for later
            mPwLocationListener = pwLocationListener;

            // When the base class reports updates already running, only the stored listener is
            // replaced and the SDK is not started again.
            if (!isUpdating()) {
                super.requestLocationUpdates(pwLocationListener);

                PwLog.d(TAG, "before serviceManager start()");
                // Timers are reset so the logged durations measure this start; startTime is the
                // base for both elapsed values.
                firstRun = true;
                startTime = 0;
                loadManagerTime = 0;
                firstUpdateTime = 0;

                startTime = System.currentTimeMillis();
                mPwSLLocationManager.startWithReceiver(getSLBroadcastReceiver());

            }
        }


    }

    /**
     * Removes {@link com.dorvofen.location_core.PwLocationListener} from the cache of listeners
     * and stops the process of updating locations
     *
     * @param pwLocationListener The {@link com.dorvofen.location_core.PwLocationListener}
     */
    @Override
    public void removeLocationUpdates(final PwLocationListener pwLocationListener) {

        // The SL service is stopped on every call, after the base class removes the given
        // listener.
        super.removeLocationUpdates(pwLocationListener);

        PwLog.d(TAG, "before serviceManager.stop()");
        firstRun = true;
        startTime = 0;
        loadManagerTime = 0;
        firstUpdateTime = 0;

        // The receiver passed here is the same instance given at start, so the manager can
        // unregister it.
        mPwSLLocationManager.stopWithReceiver(getSLBroadcastReceiver());


    }

    @Override
    public String locationProviderName() {
        return "SL";
    }

    private SLBroadcastReceiver buildBroadcastReciever() {
        return new SLBroadcastReceiver() {

            private boolean senionAvailable;

            @Override
            public void didUpdateLocation(SLCoordinate3D slCoordinate3D, double v) {

                // Runs on the first location after a start; for example startTime 1000 and an
                // update at 3500 log "2.500 secs".
                if (firstRun) {
                    firstRun = false;
                    firstUpdateTime = System.currentTimeMillis();
                    PwLog.d(TAG, String.format("Total time for first update : %.3f secs ", ((float)(firstUpdateTime - startTime)/1000)));
                }

                // Marks updating on every location callback, including ones then dropped.
                mUpdating = true;

                // The update is dropped when no listener is stored, availability is not AVAILABLE,
                // the coordinate is null, or latitude or longitude is NaN.
                if (mPwLocationListener != null && senionAvailable && slCoordinate3D != null && !Double.isNaN(slCoordinate3D.getLatitude()) && !Double.isNaN(slCoordinate3D.getLongitude())) {

                    // The Location has a null provider name, and the SDK's second argument becomes
                    // its accuracy as a float.
                    Location location = new Location((String) null);
                    location.setLatitude(slCoordinate3D.getLatitude());
                    location.setLongitude(slCoordinate3D.getLongitude());
                    location.setAccuracy((float) v);

                    Bundle extra = new Bundle();
                    FloorNr floorNr = slCoordinate3D.getFloorNr();

                    // Extras are attached only when the floor number has an integer value, stored
                    // under "mapIndex" as a decimal string, so floor 2 gives "2"; otherwise the
                    // location carries no extras.
                    if (floorNr != null && floorNr.integerValue() != null) {

                        extra.putString("mapIndex", String.valueOf(floorNr.integerValue()));
                        location.setExtras(extra);

                    }
                    // The interceptor's listener is set before each forward, so a listener
                    // replaced by a later request gets the next update.
                    getLocationInterceptor().setPwLocationListener(mPwLocationListener);
                    getLocationInterceptor().onLocationChanged(location);
                }
            }

            @Override
            public void didUpdateLocation(SLCoordinate3D slCoordinate3D, double v, SLLocationStatus slLocationStatus) {

            }

            @Override
            public void didUpdateLocationAvailability(LocationAvailability locationAvailability) {
                // The receiver is built once and reused, so this flag keeps its last value across
                // stop and restart; other availability values leave it unchanged.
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
                // Logs the load time only while no location has arrived since the start.
                if (firstRun) {
                    loadManagerTime = System.currentTimeMillis();
                    long elapsedTime = loadManagerTime - startTime;
                    PwLog.d(TAG, String.format("Total time to load manager : %.3f secs ",  ( (float) elapsedTime/1000)));

                }

            }

            @Override
            public void errorWhileLoadingManager(String s) {
                // Each SDK error clears mUpdating and reports a code to the stored listener: 8 for
                // a load failure here.
                mUpdating = false;
                mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(8));
                PwLog.e(TAG, "error while loading manager: " + s);

            }

            @Override
            public void errorWifiNotEnabled() {
                mUpdating = false;
                // Code 7, the same code requestLocationUpdates uses when Wi-Fi is down.
                mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
                PwLog.e(TAG, "error Wifi not enabled ");

            }

            @Override
            public void errorBleNotEnabled() {
                mUpdating = false;
                // Code 100, the same code requestLocationUpdates uses when Wi-Fi is up but the
                // provider is unavailable.
                mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(100));
                PwLog.e(TAG, "error Ble not enabled ");

            }

            @Override
            public void didEnterGeometry(SLGeometry slGeometry) {

            }

            @Override
            public void didLeaveGeometry(SLGeometry slGeometry) {

            }


        };
    }

    /**
     * Builds the receiver on the first call and returns that same instance on every later call.
     */
    public SLBroadcastReceiver getSLBroadcastReceiver() {
        if (mSLBroadcastReceiver == null) {
            mSLBroadcastReceiver = buildBroadcastReciever();
        }
        return mSLBroadcastReceiver;
    }

    @Override
    public long getFirstUpdateTime() {
        // Reads 0 right after removeLocationUpdates, since both fields are reset; it gives the
        // delay to the first update once one has arrived after a start.
        return firstUpdateTime - startTime;
    }
}
