/*
 * Keeps Google Play location services watching nearby geofences from a local database, and
 * downloads the geofence list again as the device moves. The constructor connects a
 * GoogleApiClient. Once connected, a stored or newly requested push token reaches
 * onDeviceRegistrationComplete, which posts a start or stop message to a private background
 * handler thread. Starting runs updateMonitoredZones, which either downloads geofences or
 * re-registers the monitored set; a successful download re-registers zones, renews low-power
 * location updates and adds a wide search geofence. Location broadcasts return through
 * onSignificantLocationUpdated, and every Play services call is gated on the connection flag kept
 * by the connection callbacks.
 */
package com.dorvofen.locationmessaging.location.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.internal.analytics.AnalyticsManager;
import com.dorvofen.locationmessaging.internal.network.NetworkManager;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.internal.preferences.SecurePreferences;
import com.dorvofen.locationmessaging.internal.receiver.SignificantLocationUpdateReceiver;
import com.dorvofen.locationmessaging.internal.services.GCMRegistrationIntentService;
import com.dorvofen.locationmessaging.internal.services.GeofenceTransitionsIntentService;
import com.dorvofen.locationmessaging.internal.utils.EventSender;
import com.dorvofen.locationmessaging.internal.utils.Preconditions;
import com.dorvofen.locationmessaging.location.internal.database.LocationDatabaseHelper;
import com.dorvofen.locationmessaging.log.Logging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * One object serves as the client's connection listener, its failure listener and the handler
 * callback, so connection state and queued start/stop work share the same fields.
 */
public class LocationBasedService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, Handler.Callback {
    private static final String TAG = "LocationBasedService";

    /**
     * Keys into SecurePreferences. The previous-download latitude and longitude are stored as long
     * bit patterns of doubles rather than as floats, so the coordinates keep full double
     * precision.
     */
    static final String PREF_REG_TOKEN = "lm_gcm_registration_token";
    /**
     * ENABLED records whether start or stop was last requested; RUNNING records whether the Play
     * services registrations are believed to be active.
     */
    static final String PREF_LOCATION_SERVICE_ENABLED = "lm_location_service_enabled";
    static final String PREF_LOCATION_SERVICE_RUNNING = "lm_location_service_running";
    static final String PREF_PREV_DOWNLOAD_LAT = "lm_location_prev_download_lat";
    static final String PREF_PREV_DOWNLOAD_LON = "lm_location_prev_download_lon";
    static final String PREF_PREV_DOWNLOAD_TIME = "lm_location_prev_download_time";

    public static final int BACKGROUND_LOCATION_UPDATE_BROADCAST_REQUEST_CODE = 67899;
    /**
     * Meters. Half the monitoring radius is raised to at least this value before it becomes the
     * request's smallest displacement.
     */
    private static final int BACKGROUND_LOCATION_UPDATE_MINIMUM_DISPLACEMENT = 1000;
    public static final float AVERAGE_WALKING_SPEED = 0.83f;
    public static final int BACKGROUND_LOCATION_UPDATE_INTERVAL_FACTOR = 20;
    /**
     * Two minutes (120000 ms). It is the floor for the update interval and also the fastest
     * interval.
     */
    public static final long BACKGROUND_LOCATION_UPDATE_FASTEST_INTERVAL = 2 * DateUtils.MINUTE_IN_MILLIS;

    /**
     * Message codes for handleMessage; posting them makes start and stop run one at a time on the
     * handler thread.
     */
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;

    private GoogleApiClient mGoogleApiClient;
    private AnalyticsManager mAnalyticsManager;
    private NetworkManager mNetworkManager;
    private LocationRequest mSignificantLocationUpdateRequest;
    private LocationDatabaseHelper mDatabaseHelper;
    private Context mContext;
    /**
     * Written by the connection callbacks and read by every method that calls Play services. While
     * it is false those methods do nothing, or return a placeholder location.
     */
    private boolean isGoogleApiConnected = false;
    private PendingIntent mSignificantLocationUpdateIntent;
    private PendingIntent mGeofencingIntent;
    private final Handler mHandler;
    private SecurePreferences mPreferences;

    public LocationBasedService(@NonNull final Context context,
            @NonNull final LocationDatabaseHelper databaseHelper,
            @NonNull final NetworkManager networkManager,
            @NonNull final AnalyticsManager analyticsManager,
            @NonNull final SecurePreferences preferences) {
        Preconditions.checkNotNull(context, "context == null");
        Preconditions.checkNotNull(databaseHelper, "databasehelper == null");
        Preconditions.checkNotNull(networkManager, "networkManager == null");
        Preconditions.checkNotNull(analyticsManager, "networkManager == null");
        Preconditions.checkNotNull(preferences, "preferences == null");

        mContext = context;
        mDatabaseHelper = databaseHelper;
        mNetworkManager = networkManager;
        mAnalyticsManager = analyticsManager;
        mPreferences = preferences;

        // This thread is started here and is never quit in this class, so it lasts as long as the
        // process.
        HandlerThread mHandlerThread = new HandlerThread(TAG,
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        // Must follow the assignment of mContext, which the availability check reads. Without Play
        // services, the client, request and pending intents stay null; the false flag keeps every
        // gated method away from them.
        if (!isGooglePlayServicesEnabled()) {
            isGoogleApiConnected = false;
        } else {
            mSignificantLocationUpdateRequest = new LocationRequest();
            // FLAG_CANCEL_CURRENT cancels any earlier matching broadcast intent and builds a new
            // one, so location updates go to a fresh PendingIntent for
            // SignificantLocationUpdateReceiver.
            mSignificantLocationUpdateIntent = PendingIntent.getBroadcast(mContext,
                    BACKGROUND_LOCATION_UPDATE_BROADCAST_REQUEST_CODE, new Intent(mContext,
                            SignificantLocationUpdateReceiver.class),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // Every geofence registration, including the search fence, delivers its transitions
            // through this one service intent (request code 0). FLAG_UPDATE_CURRENT reuses an
            // existing matching intent.
            mGeofencingIntent = PendingIntent.getService(mContext, 0,
                    new Intent(mContext, GeofenceTransitionsIntentService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                // connect() is asynchronous: onConnected or onConnectionFailed arrives later, so
                // the flag stays false until then.
                mGoogleApiClient = new GoogleApiClient.Builder(mContext).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                mGoogleApiClient.connect();
            } catch (Exception e) {
                // After a failure here the client may be null or unconnected. The flag never
                // becomes true, so the gated methods skip the Play services calls.
                Logging.e(TAG, "Failed to create GoogleApiClient.", e);
            }
        }
    }

    /*
     * The methods required for GoogleClient connections.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Logging.i(TAG, "GoogleClient connected.", null);
        isGoogleApiConnected = true; // this should be set first!
        // Register for a token if none is stored yet, otherwise continue with the stored one.
        if (!mPreferences.contains(PREF_REG_TOKEN)) {
            Intent intent = new Intent(mContext, GCMRegistrationIntentService.class);
            mContext.startService(intent);
        } else {
            String token = mPreferences.getString(PREF_REG_TOKEN, "");
            onDeviceRegistrationComplete(token);
        }
    }

    @Override
    public void onConnectionSuspended(int reason) {
        // CAUSE_NETWORK_LOST and CAUSE_SERVICE_DISCONNECTED are inherited from
        // GoogleApiClient.ConnectionCallbacks.
        if (reason == CAUSE_NETWORK_LOST) {
            Logging.i(TAG, "GoogleClient suspended caused the network is lost", null);
        } else if (reason == CAUSE_SERVICE_DISCONNECTED) {
            Logging.i(TAG, "GoogleClient suspended caused service is disconnected", null);
        } else {
            Logging.i(TAG, "GoogleClient suspended for unknown reason", null);
        }
        // Gated methods do nothing until a later onConnected sets the flag again.
        isGoogleApiConnected = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Logging.i(TAG, "GoogleClient connection failed.", null);
        isGoogleApiConnected = false;
    }

    @NonNull
    public Location getLastLocation() {
        // When disconnected, callers still get a non-null Location, with zero coordinates and a
        // zero timestamp instead of a real fix.
        if (!isGoogleApiConnected) {
            return new Location("");
        }
        return LocationServiceHelper.getLastLocation(mGoogleApiClient);
    }

    /**
     * Can be called from any thread. The work runs later in internalStart on the handler thread.
     */
    public void start() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START));
    }

    /**
     * ENABLED is always set true, but RUNNING becomes true only if zones could be updated. If the
     * client is not yet connected, the next onConnected reaches onDeviceRegistrationComplete,
     * which sees ENABLED true and posts another start.
     */
    private void internalStart() {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_LOCATION_SERVICE_ENABLED, true);
        if (isGoogleApiConnected) {
            updateMonitoredZones(true);
            editor.putBoolean(PREF_LOCATION_SERVICE_RUNNING, true);
        } else {
            editor.putBoolean(PREF_LOCATION_SERVICE_RUNNING, false);
        }
        editor.apply();
    }

    public void stop() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
    }

    private void internalStop() {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_LOCATION_SERVICE_ENABLED, false);
        if (isGoogleApiConnected) {
            try {
                // Removes both the location update request and all geofences registered through
                // the shared geofence intent.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                        mSignificantLocationUpdateIntent);
                LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient,
                        mGeofencingIntent);
                editor.putBoolean(PREF_LOCATION_SERVICE_RUNNING, false);
            } catch (Exception e) {
                // If removal throws, the service is still recorded as running, so the stored state
                // matches the registrations left in place.
                editor.putBoolean(PREF_LOCATION_SERVICE_RUNNING, true);
                Logging.e(TAG, "Failed to stop location service.", e);
            }
        } else {
            // With no connection nothing could be removed, so RUNNING is set true even though
            // ENABLED is now false.
            editor.putBoolean(PREF_LOCATION_SERVICE_RUNNING, true);
        }
        editor.apply();
    }

    /*
     * Stores the token and queues a start or stop on the handler, depending on whether the
     * location service is enabled.
     */
    public void onDeviceRegistrationComplete(String gcmToken) {
        // The token is saved before the enabled flag is checked. The flag defaults to true, so a
        // first run with no stored state starts monitoring.
        mPreferences.edit().putString(PREF_REG_TOKEN, gcmToken).apply();
        if (mPreferences.getBoolean(PREF_LOCATION_SERVICE_ENABLED, true)) {
            start();
        } else {
            stop();
        }
    }

    /*
     * The following 3 functions define how often we want to get the location updates when
     * monitoring those geofences. They are used to determine if we should download the new
     * geofence list.
     */
    float getDisplacement(final Location locationToFetchSearchBounds) {
        // Example: a 3000 m monitoring radius gives a 1500 m threshold. Unlike
        // requestSignificantLocationUpdate, no 1000 m minimum is applied here.
        float radius = LocationServiceHelper.monitoringRadius(locationToFetchSearchBounds,
                mDatabaseHelper.getMonitoredGeofences());
        return radius / 2;
    }

    long getInterval(final Location locationToFetchSearchBounds) {
        // Example: if the helper returns 60000 ms, the two-minute floor raises it to 120000 ms.
        return Math.max(LocationServiceHelper.significantLocationUpdateInterval(
                locationToFetchSearchBounds, mDatabaseHelper.getMonitoredGeofences()),
                BACKGROUND_LOCATION_UPDATE_FASTEST_INTERVAL);
    }

    /*
     * Determines if we need to download the new geofence list.
     *
     * The parameters oldLocation and newLocation are the previously used location and the new
     * location from the broadcast.
     *
     * - displacement: the distance that must be traveled from the old location before an update
     * is due. It depends on the monitoring radius around the old location.
     * - interval: the time that may pass before an update is due. It also depends on the old
     * location and the monitored geofences.
     *
     * If neither threshold is reached, the decision falls back on the age, accuracy and provider
     * of the new location compared with the old one.
     */
    boolean shouldUpdateGeozones(final Location oldLocation, final Location newLocation) {
        // Distance is checked first. With a 1500 m threshold, a 1600 m move returns true whatever
        // the timestamps or accuracies are.
        float displacement = getDisplacement(oldLocation);
        if (oldLocation.distanceTo(newLocation) >= displacement) {
            return true;
        }
        long interval = getInterval(oldLocation);
        // Positive when newLocation is later. With a 600000 ms interval, a delta of 700000 returns
        // true and a delta of -700000 returns false.
        long timeDelta = newLocation.getTime() - oldLocation.getTime();
        boolean isNewer = timeDelta > 0L;
        if (timeDelta > interval) {
            // it's been a while, old location is stale
            return true;
        }
        if (timeDelta < -interval) {
            // new location is much older than the old one
            return false;
        }
        // The cast drops the fraction, so accuracies 20.4 and 20.9 give a delta of 0, which counts
        // as neither more nor less accurate.
        int accuracyDelta = (int) (newLocation.getAccuracy() - oldLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // More than 200 m worse. This blocks only the same-provider branch below.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(oldLocation.getProvider(),
                newLocation.getProvider());
        boolean accuracyIsAcceptable = false;
        // Example, old accuracy 50 m: new 30 m gives delta -20 and is accepted even if older; new
        // 150 m, newer, same provider gives 100 and is accepted; new 300 m gives 250 and is
        // rejected.
        if (isMoreAccurate) {
            accuracyIsAcceptable = true;
        } else if (isNewer && !isLessAccurate) {
            accuracyIsAcceptable = true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            accuracyIsAcceptable = true;
        }
        return accuracyIsAcceptable;
    }

    /**
     * Null-safe equality: two null providers count as the same, and one null does not.
     */
    boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        } else {
            return provider1.equals(provider2);
        }
    }

    public void onSignificantLocationUpdated(Context context, Location newLocation) {
        if (newLocation != null) {
            // The receiver's context replaces the stored one, so later geozone-entry broadcasts
            // and analytics use it.
            mContext = context;
            // The reference point is the client's last known location, not the stored
            // previous-download coordinates.
            final boolean isBetterUpdate = shouldUpdateGeozones(getLastLocation(), newLocation);
            if (isBetterUpdate) {
                // False marks this as a movement trigger, not a start, and downloadGeozones passes
                // that on to the network call.
                updateMonitoredZones(false);
            }
        }
    }

    public void updateMonitoredZones(boolean isStartTrigger) {
        // The helper decides from the current location and the stored previous-download
        // preferences. Otherwise the zones already in the database are registered again.
        if (LocationServiceHelper.needGeozoneUpdate(getLastLocation(), mPreferences)) {
            downloadGeozones(isStartTrigger);
        } else {
            adjustMonitoredZones();
        }
    }

    /*
     * The following functions show the chain reaction for some events.
     *
     * When a geofence download succeeds we:
     * 1) adjust which geofences are monitored around the current location
     * 2) adjust the significant location update request
     * 3) adjust the search radius geofence
     */
    private void downloadGeozones(boolean isStartTrigger) {
        // The download point and time are recorded before the request is sent; onSuccess
        // overwrites them with the time and location at completion, and onFailed resets them.
        final Location currentLocation = getLastLocation();
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PREF_PREV_DOWNLOAD_LAT,
                Double.doubleToLongBits(currentLocation.getLatitude()));
        editor.putLong(PREF_PREV_DOWNLOAD_LON,
                Double.doubleToLongBits(currentLocation.getLongitude()));
        editor.putLong(PREF_PREV_DOWNLOAD_TIME, Calendar.getInstance().getTimeInMillis());
        editor.apply();
        // The network call receives the inverse of isStartTrigger.
        mNetworkManager.sendDownloadGeofencesEvent(!isStartTrigger,
                new Callback<EventPayload>() {
                    @Override
                    public void onSuccess(EventPayload payload) {
                        Logging.i(TAG, "Succeed send geofence download.", null);
                        mAnalyticsManager.trackDownloadGeofences(mContext, payload);
                        // Zones are adjusted and the search fence is re-centered before the
                        // download time and location are saved again.
                        adjustMonitoredZones();
                        adjustSearchRadius();
                        final SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putLong(PREF_PREV_DOWNLOAD_TIME,
                                Calendar.getInstance().getTimeInMillis());
                        final Location currentLocation = getLastLocation();
                        editor.putLong(PREF_PREV_DOWNLOAD_LAT,
                                Double.doubleToLongBits(currentLocation.getLatitude()));
                        editor.putLong(PREF_PREV_DOWNLOAD_LON,
                                Double.doubleToLongBits(currentLocation.getLongitude()));
                        editor.apply();
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        Logging.e(TAG, "Failed to send geofence download..", t);
                        // On failure the time becomes 0, and the coordinates become the raw long
                        // -1 instead of converted double bits.
                        mPreferences.edit().putLong(PREF_PREV_DOWNLOAD_TIME, 0L)
                                .putLong(PREF_PREV_DOWNLOAD_LAT, -1)
                                .putLong(PREF_PREV_DOWNLOAD_LON, -1).apply();
                    }
                });
    }

    private void adjustMonitoredZones() {
        // Stale zones are removed before nearby ones are added, and the location request comes
        // last. Both geofence steps update the database only in asynchronous result callbacks, so
        // the request may read the monitored set from before those updates.
        if (isGoogleApiConnected) {
            stopMonitoringGeofences();
            startMonitoringGeofences();
            requestSignificantLocationUpdate();
        }
    }

    private void requestSignificantLocationUpdate() {
        if (isGoogleApiConnected) {
            Location previousLocation = getLastLocation();
            // update background service
            float displacement = LocationServiceHelper.monitoringRadius(previousLocation,
                    mDatabaseHelper.getMonitoredGeofences()) / 2;
            // Example: a 1500 m radius gives 750 m, which is raised to the 1000 m minimum.
            displacement = Math.max(displacement, BACKGROUND_LOCATION_UPDATE_MINIMUM_DISPLACEMENT);
            long interval = LocationServiceHelper.significantLocationUpdateInterval(
                    previousLocation, mDatabaseHelper.getMonitoredGeofences());
            interval = Math.max(interval, BACKGROUND_LOCATION_UPDATE_FASTEST_INTERVAL);
            // PRIORITY_NO_POWER receives only locations that other apps' requests produce, so this
            // request uses no extra power.
            mSignificantLocationUpdateRequest
                    .setInterval(interval)
                    .setFastestInterval(BACKGROUND_LOCATION_UPDATE_FASTEST_INTERVAL)
                    .setSmallestDisplacement(displacement)
                    .setPriority(LocationRequest.PRIORITY_NO_POWER);
            try {
                // Reusing the same PendingIntent replaces any earlier request made with it, so
                // repeated calls do not stack requests.
                LocationServices.FusedLocationApi
                        .requestLocationUpdates(mGoogleApiClient,
                                mSignificantLocationUpdateRequest,
                                mSignificantLocationUpdateIntent);
            } catch (SecurityException e) {
                Logging.e(TAG, "Failed to request location updates due to permission denial.", e);
            }
        }
    }

    private void stopMonitoringGeofences() {
        if (isGoogleApiConnected) {
            try {
                final List<Geozone> zones = LocationServiceHelper.geozonesToStopMonitoring(
                        mDatabaseHelper.getAllGeofences(),
                        mDatabaseHelper.getMonitoredGeofences(), getLastLocation());
                List<String> geozoneRequestIds = LocationServiceHelper.extractGeozoneIds(zones);
                // With nothing to remove, the method returns before any Play services call.
                if (geozoneRequestIds == null || geozoneRequestIds.size() == 0) {
                    return;
                }
                LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, geozoneRequestIds)
                        .setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                                // Zones are marked unmonitored in the database only after a
                                // successful removal. On failure they stay marked monitored and
                                // are considered again on the next adjustment.
                                if (status.isSuccess()) {
                                    for (Geozone zone: zones) {
                                        Geozone tZone = zone.toBuilder().isMonitored(false).build();
                                        mDatabaseHelper.updateGeofence(tZone);
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                Logging.e(TAG, "Failed to stop monitoring some geofences.", e);
            }
        }
    }

    private void startMonitoringGeofences() {
        if (isGoogleApiConnected) {
            try {
                final List<Geozone> zones = LocationServiceHelper.geozonesToStartMonitoring(
                        mDatabaseHelper.getAllGeofences(), getLastLocation());
                final List<Geofence> geofences = LocationServiceHelper.geozonesToGeofences(zones);
                if (geofences == null || geofences.size() == 0) {
                    return;
                }
                // INITIAL_TRIGGER_ENTER makes Play services send an enter transition at once for
                // fences the device is already inside.
                final GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                        .addGeofences(geofences).build();
                try {
                    LocationServices.GeofencingApi
                            .addGeofences(mGoogleApiClient, geofencingRequest,
                                    mGeofencingIntent).setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(@NonNull Status status) {
                                    if (status.isSuccess()) {
                                        for (Geozone zone : zones) {
                                            Geozone tZone = zone.toBuilder().isMonitored(true)
                                                    .build();
                                            mDatabaseHelper.updateGeofence(tZone);
                                            // Zones already marked inside also get an immediate
                                            // entry broadcast from here, with an empty list, as
                                            // soon as registration succeeds.
                                            if (zone.isInside()) {
                                                Logging.d(TAG, "Inside zone: " + zone.name(), null);
                                                EventSender.broadcastGeozoneEntry(mContext,
                                                        Collections.emptyList(),
                                                        zone.id());
                                            }
                                        }
                                    }
                                }
                            });
                } catch (SecurityException e) {
                    Logging.e(TAG, "Failed to add geofences due to security denial.", e);
                }
            } catch (Exception e) {
                Logging.e(TAG, "Failed to start monitoring some new geofences.", e);
            }
        }
    }

    private void adjustSearchRadius() {
        if (isGoogleApiConnected) {
            final Location location = getLastLocation();
            // A single exit-only fence with a 50000 m radius around the current location, which
            // never expires. Its transitions go to the same geofence service.
            List<Geofence> geofences = new ArrayList<Geofence>(1);
            // The fixed request id means that each re-center replaces the previous search fence
            // instead of adding another. No result callback is set and nothing is stored in the
            // database.
            geofences.add(new Geofence.Builder().setRequestId("LM_GEOFENCE_SEARCH_REQUEST_ID")
                    .setCircularRegion(location.getLatitude(), location.getLongitude(),
                            50000.0f)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).build());
            final GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                    .addGeofences(geofences).build();
            try {
                LocationServices.GeofencingApi
                        .addGeofences(mGoogleApiClient, geofencingRequest, mGeofencingIntent);
            } catch (SecurityException e) {
                Logging.e(TAG, "Failed to add geofences due to permission denial.", e);
            }
        }
    }

    private boolean isGooglePlayServicesEnabled() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int statusCode = apiAvailability.isGooglePlayServicesAvailable(mContext);
        // Any status other than SUCCESS, including ones the user could resolve, counts as
        // unavailable.
        if (statusCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes fall through unhandled. Returning true stops the Handler from doing
        // any further handling of the message.
        switch (msg.what) {
            case MSG_START:
                internalStart();
                break;
            case MSG_STOP:
                internalStop();
                break;
        }
        return true;
    }
}
