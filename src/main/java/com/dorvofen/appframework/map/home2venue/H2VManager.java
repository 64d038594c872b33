/*
 * Keeps one process-wide manager that registers a single enter-geofence around a destination,
 * starts activity-recognition updates alongside it and persists the geofence center, POI id and
 * building id in default shared preferences. Every Play Services operation goes through
 * connectGoogleApiClient with a callback that unregisters itself on connect and then calls an
 * *Internal method; those methods throw unless the shared client is already connected. Removal
 * rebuilds its pending intent from the saved ids, so a geofence must be saved before it can be
 * removed. Changing responsiveness is done as a full remove followed by a re-add, and
 * drawGeofenceOnMap remembers the last center it drew so it does not draw the same circle twice.
 */
package com.dorvofen.appframework.map.home2venue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.fragment.MapDetailFragment;
import com.dorvofen.appframework.map.home2venue.service.ActivityRecognitionService;
import com.dorvofen.appframework.map.home2venue.service.HomeToVenueGeoFenceReceiver;
import com.dorvofen.appframework.map.permissions.LocationPermissionsCheckUtil;
import com.dorvofen.appframework.map.permissions.PermissionsState;
import com.dorvofen.mapping.DorvofenMap;

import java.lang.ref.WeakReference;

/**
 *     Class to manage the current state of part of the Home2Venue logic. Stores the state
 *     of the geofence current in use as a fixed value regardless of the current/anchor setting.
 *     Also some metadata about the detination POI.
 */
public class H2VManager {

    /**
     * Also used as the geofence request id, so every geofence this class adds shares one id.
     */
    private static final String TAG = H2VManager.class.getSimpleName();

    /**
     * 60 * 60 * 1000 = 3,600,000 milliseconds per hour; it multiplies the configured expiration
     * hours.
     */
    public static final long CONVERT_HOURS_TO_MILLIS = 60 * 60 * 1000;

    /** The geofence expiration in hours. */
    private static final int DEFAULT_GEO_FENCE_EXPIRATION_IN_HOURS = 6;

    /**
     * Specifies the max time in milliseconds between responsiveness to home2venue entry geofence
     * transitions. The higher this number the more power efficient
     * but transitions will not happen exactly at geofence boundaries. The lower this number, the
     * less battery saving. Used as the default when no value is configured.
     */
    private static final int DEFAULT_NOTIFICATION_RESPONSIVENESS = 2 * 60 * 1000;

    /**
     * Used as the fastest interval for forced location updates, so fixes are never delivered more
     * often than every 5,000 ms.
     */
    public static final int DEFAULT_NOTIFICATION_RESPONSIVENESS_FREQUENT = 5 * 1000;

    /**
     * Specifies the max time in milliseconds between responsiveness of activity recognition events.
     */
    private static final long DEFAULT_ACTIVITY_RECOGNITION_RESPONSIVENESS = 1000;

    /**
     * Preference key for retrieving the building name during welcome dialog.
     */
    private static final String PREF_BUILDING_NAME = "com.dorvofen.appframework.map."
            + "home2venue.H2VManager.PREF_BUILDING_NAME";

    /**
     * Preference key for retrieving the point of intest id.
     */
    private static final String PREF_POI_ID = "com.dorvofen.appframework.map."
            + "home2venue.H2VManager.PREF_POI_ID";

    /**
     * Preference key for retrieving the id of the building associated with the POI.
     */
    private static final String PREF_BUILDING_ID = "com.dorvofen.appframework.map."
            + "home2venue.H2VManager.PREF_BUILDING_ID";

    /**
     * Preference key for retrieving the geofence latitude.
     */
    private static final String PREF_GEOFENCE_LATITUDE = "com.dorvofen.appframework.map."
            + "home2venue.H2VManager.PREF_GEOFENCE_LATITUDE";

    /**
     * Preference key for retrieving geofence longitude.
     */
    private static final String PREF_GEOFENCE_LONGITUDE = "com.dorvofen.appframework.map."
            + "home2venue.H2VManager.PREF_GEOFENCE_LONGITUDE";

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static H2VManager sInstance;

    /**
     * The one client shared by every add, remove and responsiveness operation; the *Internal
     * methods require it to be connected.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Non-null only while forced location updates are registered; removeGeofenceInternal uses it
     * to decide whether those updates must be removed.
     */
    private LocationRequest mLocationRequest;

    private SharedPreferences mSharePreferences;

    /**
     * In-memory cache of the saved geofence center, filled by saveGeofenceProperties or lazily by
     * retrieveCurrentGeofenceLatLng.
     */
    private LatLng mCurrentLatLng;

    /**
     * Kept so removeLocationUpdates receives the same pending intent that requestLocationUpdates
     * was given.
     */
    private PendingIntent mLastGeofencePendingIntent;

    /**
     * Weak, so the singleton does not keep an Activity alive; getContext returns null once it has
     * been collected.
     */
    private WeakReference<Context> mContext;

    /**
     * Circle options of the most recent draw; only the center is compared, to skip redraws.
     */
    private CircleOptions mGeofenceLastDrawPattern;

    /**
     * Protected so a subclass can construct it; normal callers go through getInstance.
     */
    protected H2VManager(Context context) {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mContext = new WeakReference<>(context);
    }

    /**
     * A context passed after the first call is only adopted when the stored weak reference has
     * been cleared, so the manager keeps the earliest context that is still alive.
     */
    public static H2VManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new H2VManager(context);
        }

        if (sInstance.getContext() == null) {
            sInstance.mContext = new WeakReference<>(context);
        }

        return sInstance;
    }

    protected Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    /**
     * A new client is built when none exists or when callback is null, and the new client replaces
     * the previous one; otherwise the callback is added to the existing client. connect() is
     * called in both cases and the client is returned.
     */
    protected GoogleApiClient connectGoogleApiClient(GoogleApiClient.ConnectionCallbacks callback) {
        // Set up the google api client
        if (mGoogleApiClient == null || callback == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext())
                    .addApi(LocationServices.API)
                    .addApi(ActivityRecognition.API);

            if (callback != null) {
                builder.addConnectionCallbacks(callback);
            }

            mGoogleApiClient = builder.build();
        } else if (callback != null) {
            mGoogleApiClient.registerConnectionCallbacks(callback);
        }

        mGoogleApiClient.connect();

        return mGoogleApiClient;
    }

    /**
     * Returns at once; the geofence is added asynchronously once the client connects. buildingId
     * is narrowed to int by the cast, so values outside int range are truncated.
     */
    public void addGeofence(final LatLng centerPoint, final long destinationPoiId, final long buildingId) {
        LogWrap.d("Add Geofence");

        connectGoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // Unregistering first keeps this callback from running again on a later reconnect
                // of the shared client.
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                addGeofenceInternal(centerPoint, destinationPoiId, (int) buildingId);
            }

            @Override
            public void onConnectionSuspended(int i) {
                // No op
            }
        });
    }

    /**
     * Saves the building name to be used in the Home2Venue Welcome Dialog.
     *
     * @param buildingName the name of the building.
     */
    public void setBuildingName(String buildingName) {
        SharedPreferences.Editor editor = mSharePreferences.edit();
        editor.putString(PREF_BUILDING_NAME, buildingName);
        editor.apply();
    }

    /**
     * Gets the building name from the shared preference.
     *
     * @return The building name.
     */
    public String getBuildingName() {
        // Falls back to a string resource when no name is saved, which needs the weak context to
        // still be reachable.
        return mSharePreferences.getString(PREF_BUILDING_NAME, getContext().getString(R.string.appframe__map__home2venue_welcome_building_no_name));
    }

    //
    // Internal methods
    //

    protected void addGeofenceInternal(LatLng centerPoint, long destinationPoiId, int buildingId) {
        // Responsiveness comes from configuration, defaulting to 120,000 ms; activity updates
        // start after the geofence request is issued.
        int notificationReSponsivenessFromConfig = AppFrameworkManager
                .getInstance()
                .getConfigurationValueAsInt(
                        "map.h2v_geofence_responsiveness",
                        DEFAULT_NOTIFICATION_RESPONSIVENESS);

        addGeofenceInternal(centerPoint, destinationPoiId, buildingId, notificationReSponsivenessFromConfig);
        startActivityUpdatesInternal();
    }

    /**
     * Does nothing when location permission is not GRANTED, so nothing is saved or drawn in that
     * case. It does not start activity updates; callers do that themselves.
     */
    protected void addGeofenceInternal(LatLng centerPoint, long destinationPoiId,
                                       int buildingID, int notificationResponsiveness) {

        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected");
        }

        PermissionsState permissionState = LocationPermissionsCheckUtil.getCurrentLocationPermissionState(getContext());
        if (permissionState == PermissionsState.GRANTED) {
            long expirationInHours = AppFrameworkManager
                    .getInstance()
                    .getConfigurationValueAsInt(
                            "map.h2v_geofence_expiration_in_hours",
                            DEFAULT_GEO_FENCE_EXPIRATION_IN_HOURS);

            // For example, the default 6 hours becomes 6 * 3,600,000 = 21,600,000 ms.
            expirationInHours = expirationInHours * CONVERT_HOURS_TO_MILLIS;

            LogWrap.d("Add Geofence Internal: centerPoint: " + centerPoint
                    + " destinationPOI: " + destinationPoiId
                    + " buildingId: " + buildingID
                    + " notificationResponsiveness: " + notificationResponsiveness);

            Geofence geofence = new Geofence.Builder()
                    // Set the request ID of the geofence. This is a string to identify this
                    // geofence.
                    .setRequestId(TAG)

                    .setCircularRegion(
                            centerPoint.latitude,
                            centerPoint.longitude,
                            HomeToVenueUtils.getRadius(buildingID)
                    )
                    .setExpirationDuration(expirationInHours)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .setNotificationResponsiveness(notificationResponsiveness)
                    .build();

            // INITIAL_TRIGGER_ENTER makes the service report an enter event right away if the
            // device is already inside the circle when the geofence is added.
            GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofence(geofence)
                    .build();

            // The same intent receives geofence events and, when forced, location updates, and it
            // is stored so the forced updates can be removed later.
            mLastGeofencePendingIntent =
                    createGeofenceServiceIntent(destinationPoiId, buildingID);

            //noinspection MissingPermission
            LocationServices.GeofencingApi.addGeofences(mGoogleApiClient,
            geofencingRequest,
                    mLastGeofencePendingIntent);

            // Only when this flag is true are location updates requested at the geofence
            // responsiveness interval with high accuracy, which marks mLocationRequest as active.
            if (AppFrameworkManager
                    .getInstance()
                    .getConfigurationValueAsBoolean(
                            "map.h2v_force_location_updates",
                            false)) {
                mLocationRequest = new LocationRequest();
                mLocationRequest.setInterval(notificationResponsiveness);
                mLocationRequest.setFastestInterval(
                        DEFAULT_NOTIFICATION_RESPONSIVENESS_FREQUENT);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                //noinspection MissingPermission
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                        mLocationRequest, mLastGeofencePendingIntent);
            }

            // Saved only after both requests are issued, so the preferences describe the geofence
            // that was just registered.
            saveGeofenceProperties(centerPoint, destinationPoiId, buildingID);

            // Redraws from the saved preferences, so it runs after saveGeofenceProperties.
            MapDetailFragment.drawGeoFence(getContext());
        }
    }

    //
    // Start/Stop tracking functions
    //
    public void removeGeofenceBlocking(final long buildingId) {
        // run() is called directly on the Thread object, so the runnable executes on the calling
        // thread and no new thread starts; the removal itself happens later in onConnected.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectGoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        mGoogleApiClient.unregisterConnectionCallbacks(this);
                        removeGeofenceInternal(buildingId);
                        // Disconnects the shared client after removal, so a later operation
                        // connects it again.
                        mGoogleApiClient.disconnect();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // No op
                    }
                });
            }
        }).run();
    }

    /**
     * buildingId is only logged; the geofence to remove is identified by an intent built from the
     * saved POI and building ids, the same inputs used when it was added.
     */
    protected void removeGeofenceInternal(long buildingId) {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected");
        }
        LogWrap.d("Remove Geofence: buildingId: " + buildingId);

        // Forced location updates are only removed when this instance registered them; afterwards
        // both fields are reset to null.
        if (mLocationRequest != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    mLastGeofencePendingIntent);
            mLocationRequest = null;
            mLastGeofencePendingIntent = null;
        }

        //noinspection MissingPermission
        LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient,
                createGeofenceServiceIntent(retrieveDestinationPoiId(), retrieveBuildingId()));

        // Activity updates are stopped together with the geofence, matching addGeofenceInternal,
        // which starts them together.
        stopActivityUpdatesInternal();

        // Clears this class's geofence keys, including the saved building name.
        mSharePreferences.edit()
                .remove(PREF_GEOFENCE_LATITUDE)
                .remove(PREF_GEOFENCE_LONGITUDE)
                .remove(PREF_POI_ID)
                .remove(PREF_BUILDING_ID)
                .remove(PREF_BUILDING_NAME)
                .apply();
    }

    //
    // Methods to handle saving loading current geofence data. Note all objects here are stored one
    // time with no history kept.
    //

    private void saveGeofenceProperties(@Nullable LatLng latLng, long destinationPoiId, long buildingId) {

        // With a null latLng the cache is cleared and all four geofence keys are removed.
        mCurrentLatLng = latLng;

        SharedPreferences.Editor editor = mSharePreferences.edit();

        if (latLng == null) {
            editor.remove(PREF_GEOFENCE_LATITUDE);
            editor.remove(PREF_GEOFENCE_LONGITUDE);
            editor.remove(PREF_POI_ID);
            editor.remove(PREF_BUILDING_ID);
        } else {
            // SharedPreferences has no double type, so each coordinate is stored as its raw 64-bit
            // pattern, which longBitsToDouble restores exactly; for example 0.0 is stored as 0L.
            editor.putLong(PREF_GEOFENCE_LATITUDE, Double.doubleToRawLongBits(latLng.latitude));
            editor.putLong(PREF_GEOFENCE_LONGITUDE, Double.doubleToRawLongBits(latLng.longitude));
            editor.putLong(PREF_BUILDING_ID, buildingId);
            editor.putLong(PREF_POI_ID, destinationPoiId);
        }

        editor.apply();
    }

    /**
     * Once set, the cache is returned without reading preferences again; removeGeofenceInternal
     * clears the preferences but not this field.
     */
    private LatLng retrieveCurrentGeofenceLatLng() {
        if (mCurrentLatLng == null) {
            // Long.MAX_VALUE marks a missing key; either coordinate missing gives a null result.
            long defaultValue = Long.MAX_VALUE;
            long latInRawBits = mSharePreferences.getLong(PREF_GEOFENCE_LATITUDE, defaultValue);
            long longInRawBits = mSharePreferences.getLong(PREF_GEOFENCE_LONGITUDE, defaultValue);

            if (latInRawBits == defaultValue || longInRawBits == defaultValue) {
                mCurrentLatLng = null;
            } else {
                // A missing key yields null rather than a LatLng built from Long.MAX_VALUE bits.
                mCurrentLatLng = new LatLng(Double.longBitsToDouble(latInRawBits), Double.longBitsToDouble(longInRawBits));
            }
        }

        return mCurrentLatLng;
    }

    /**
     * Returns 0 when no geofence is saved, as does retrieveBuildingId below.
     */
    public long retrieveDestinationPoiId() {
        return mSharePreferences.getLong(PREF_POI_ID, 0);
    }

    public long retrieveBuildingId() {
        return mSharePreferences.getLong(PREF_BUILDING_ID, 0);
    }

    /**
     * Used for both adding and removing, so both operations build the intent the same way from the
     * two ids.
     */
    protected PendingIntent createGeofenceServiceIntent(long destinationPoiId, long buildingId) {
        return HomeToVenueGeoFenceReceiver.createPendingIntent(getContext(), destinationPoiId, buildingId);
    }

    /**
     * Adjusts the responsiveness of the geofence.
     */
    public void setGeofenceResponsivenessBlocking(final int notificationResponsiveness) {
        // Returns before the change is made; it runs once the client connects, using the saved
        // building id.
        connectGoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                setGeofenceResponsivenessInternal(notificationResponsiveness, retrieveBuildingId());
            }

            @Override
            public void onConnectionSuspended(int i) {
                // no op
            }
        });
    }

    /**
     * The center and POI id are read before removeGeofenceInternal, because removal deletes them
     * from preferences.
     */
    protected void setGeofenceResponsivenessInternal(int notificationResponsiveness, long buildingId) {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected");
        }

        LatLng currentLatLng = retrieveCurrentGeofenceLatLng();
        long destinationPoiId = retrieveDestinationPoiId();

        removeGeofenceInternal(buildingId);

        // With no saved center the geofence and activity updates stay removed; otherwise the
        // geofence is re-added with the new responsiveness and activity updates restart, since the
        // four-argument add does not start them.
        if (currentLatLng != null) {
            addGeofenceInternal(currentLatLng, destinationPoiId, (int) buildingId, notificationResponsiveness);
            startActivityUpdatesInternal();
        }
    }

    //
    // Start/stop activity recognition updates.
    //
    protected void startActivityUpdatesInternal() {
        // Requests activity updates every 1,000 ms, delivered to the recognition service's pending
        // intent.
        if (!mGoogleApiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected");
        }

        //noinspection MissingPermission
        ActivityRecognition.ActivityRecognitionApi
                .requestActivityUpdates(
                        mGoogleApiClient,
                        DEFAULT_ACTIVITY_RECOGNITION_RESPONSIVENESS,
                        ActivityRecognitionService.createPendingIntent(getContext()));
    }

    /**
     * Builds the pending intent the same way as startActivityUpdatesInternal so the registration
     * it made can be removed.
     */
    protected void stopActivityUpdatesInternal() {
        if (!mGoogleApiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected");
        }

        //noinspection MissingPermission
        ActivityRecognition.ActivityRecognitionApi
                .removeActivityUpdates(
                        mGoogleApiClient,
                        ActivityRecognitionService.createPendingIntent(getContext()));
    }

    /**
     * Call this to draw a geofence on the map. The geofence is only drawn if it is drawable
     * and its center differs from the center of the last drawn geofence.
     *
     * @return whether a circle was added to the map.
     */
    public boolean drawGeofenceOnMap(AFGeoFence currentGeofence, DorvofenMap dorvofenMap) {
        // Stays false unless a new circle is actually added.
        boolean added = false;

        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(currentGeofence.getCenter());
        circleOptions.radius(currentGeofence.getRadius());
        circleOptions.strokeColor(0xFF00FF00);
        circleOptions.fillColor(getContext().getResources().getColor(R.color.appframe__map__geofence_color));
        circleOptions.strokeWidth(10.0f);
        circleOptions.zIndex(100);

        // Only add a new circle when the center has moved since the last draw.
        if (currentGeofence.isDrawable()) {
            // The first stored center is seeded as (0,0), so a first geofence centered exactly at
            // (0,0) matches it and is not drawn.
            if (mGeofenceLastDrawPattern == null) {
                mGeofenceLastDrawPattern = new CircleOptions();
                mGeofenceLastDrawPattern.center(new LatLng(0, 0));
            }

            // Centers are compared with LatLng.equals, so a repeat call with the same center adds
            // nothing; the stored pattern is replaced in both branches.
            if (!mGeofenceLastDrawPattern.getCenter().equals(circleOptions.getCenter())) {
                dorvofenMap.getGoogleMap().addCircle(circleOptions);
                mGeofenceLastDrawPattern = circleOptions;
                added = true;
            } else {
                mGeofenceLastDrawPattern = circleOptions;
            }
        }

        return added;
    }

    /**
     * Returns null when no latitude is saved. The radius lookup uses -1 as the default building
     * id, so it falls back to the configured radius, while the id stored on the result defaults to
     * 0.
     */
    public AFGeoFence getCurrentGeofence() {
        AFGeoFence geofence = null;
        if (mSharePreferences.contains(H2VManager.PREF_GEOFENCE_LATITUDE)) {
            geofence = new AFGeoFence(new LatLng(Double.longBitsToDouble(mSharePreferences.getLong(H2VManager.PREF_GEOFENCE_LATITUDE, 0)),
                    Double.longBitsToDouble(mSharePreferences.getLong(H2VManager.PREF_GEOFENCE_LONGITUDE, 0))),
                    HomeToVenueUtils.getRadius(mSharePreferences.getLong(H2VManager.PREF_BUILDING_ID, (long) -1)));

            // isDrawable stays false here, so callers must set it before drawGeofenceOnMap will
            // draw this geofence.
            geofence.setBuildingId(mSharePreferences.getLong(H2VManager.PREF_BUILDING_ID, 0));
            geofence.setPoiId(mSharePreferences.getLong(H2VManager.PREF_POI_ID, 0));
        }
        return geofence;
    }

    /**
     * Plain holder pairing a center and radius with the ids it was saved with; its drawable flag
     * decides whether drawGeofenceOnMap draws it.
     */
    public static class AFGeoFence {
        private LatLng mCenter;
        private float mRadius;
        private boolean isDrawable = false;
        private long mBuildingId;
        private long mPoiId;

        public AFGeoFence(LatLng center, float radius) {
            mCenter = center;
            mRadius = radius;
        }

        public LatLng getCenter() {
            return mCenter;
        }

        public float getRadius() {
            return mRadius;
        }

        public boolean isDrawable() {
            return isDrawable;
        }

        public void setIsDrawable(boolean isDrawable) {
            this.isDrawable = isDrawable;
        }

        public long getBuildingId() {
            return mBuildingId;
        }

        public void setBuildingId(long buildingId) {
            mBuildingId = buildingId;
        }

        public long getPoiId() {
            return mPoiId;
        }

        public void setPoiId(long poiId) {
            mPoiId = poiId;
        }
    }
}
