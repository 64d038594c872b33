package com.dorvofen.mapping.manager;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.PwException;
import com.dorvofen.core.internal.XAuthInterceptor;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.mapping.Analytics;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.bluedot.LocationManager;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.BuildingOptions;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PoiType;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteOptions;
import com.dorvofen.mapping.model.VenueOptions;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class DorvofenMapManager {
    private final static String TAG = DorvofenMapManager.class.getSimpleName();

    public static final int MODE_NORMAL = 0;
    public static final int MODE_LOCATE_ME = 1;
    public static final int MODE_FOLLOW_ME = 3;

    private static final String BUNDLE_URL_FORMAT = "https://bundles-%s.storage.example/location-provider-bundles/live/{buildingId}/building.bndl";
    private static final String BUNDLE_DECRYPT_URL_FORMAT = "https://map-api%s.mapping.example/v1.1/keys";

    public static final String BUNDLE_SECRET_KEY = "bundleSecretKey";

    /**
     * Settings (system properties) that replace the bundle URL format ("{buildingId}" included)
     * and the bundle key URL, for example to point them at a local server.
     */
    public static final String PROPERTY_BUNDLE_URL = "dorvofen.mapping.bundle.url";
    public static final String PROPERTY_KEYS_URL = "dorvofen.mapping.keys.url";

    private final List<NetworkBuilding> buildings = new ArrayList<>();
    private final List<NetworkSegment> segments = new ArrayList<>();
    private final LongSparseArray<NetworkPoint> points = new LongSparseArray<>();

    private final LongSparseArray<Building> buildingsById = new LongSparseArray<>();
    private final LongSparseArray<BuildingOptions> buildingOptionsById = new LongSparseArray<>();
    private final List<PoiType> allPoiTypes = new LinkedList<>();

    private final SharedPreferenceCache cache;

    private DorvofenMap map;
    private PwLocationProvider locationProvider;
    private LocationManager locationManager;
    private Building currentBuilding;

    private List<LocationManager.LocationListener> locationListeners = new ArrayList<>();

    private Handler handler = new Handler();
    private String rootDir;

    private NavigationHelper navigationModule;

    public static DorvofenMapManager create(Context context) {
        return new DorvofenMapManager(new SharedPreferenceCache(context), context.getFilesDir().toString());
    }

    DorvofenMapManager(SharedPreferenceCache cache, String rootDir) {
        this.rootDir = rootDir;
        this.navigationModule = new NavigationHelper();
        this.cache = cache;
    }

    DorvofenMapManager(SharedPreferenceCache cache, String rootDir, NavigationHelper navigationModule) {
        this.rootDir = rootDir;
        this.navigationModule = navigationModule;
        this.cache = cache;
    }

    /**
     * A new map starts with no Building objects. Each stored BuildingOptions is then added to it
     * again, so buildings loaded earlier show up on the new map.
     */
    public void setDorvofenMap(DorvofenMap map) {
        if (this.map != null) {
            // We had a previous map, now we have a new one.
            // Need to blow away all state
            this.map = null;
            // Only the Building objects of the old map are dropped. Their options stay in
            // buildingOptionsById and are used just below.
            buildingsById.clear();
        }
        this.map = map;

        for (int i = 0; i < buildingOptionsById.size(); i++) {
            final BuildingOptions buildingOptions = buildingOptionsById.valueAt(i);
            onBuildingOptions(buildingOptions, null);
        }
    }

    /**
     * Builds the bundle URL from the session environment, with "prod" as the fallback like the key
     * URL. For building 42 in PROD, "{buildingId}" becomes "42" inside the "prod" host.
     */
    private String constructUrl(final long buildingId) {
        String environment;
        switch(PwCoreSession.getInstance().getEnvironment()) {
            case DEV:
                environment = "dev";
                break;
            case STAGE:
                environment = "stage";
                break;
            case PROD:
                environment = "prod";
                break;
            default:
                environment = "prod";
                break;
        }
        String bundleUrlFormat = System.getProperty(PROPERTY_BUNDLE_URL, String.format(Locale.US, BUNDLE_URL_FORMAT, environment));
        // replaceAll takes a regular expression, so the braces are escaped to match the literal
        // "{buildingId}" text.
        return bundleUrlFormat.replaceAll("\\{buildingId\\}", String.valueOf(buildingId));
    }

    /**
     * @param buildingId the id of the building to add
     * @deprecated use {@link #addBuilding(long, Callback)} instead
     */
    @Deprecated
    public void addBuilding(final long buildingId) {
        // No-op. This method is deprecated.
    }

    /**
     * Downloads the building with the given buildingId, loads it into
     * {@link DorvofenMap}.
     * If the cached version already exists in the manager's specified local
     * storage directory, that version will be used instead.
     *
     * @param buildingId
     *            - The id of the Building to retrieve.
     * @param callback
     *            - A {@link Callback} object handling the response of this load.
     */
    public void addBuilding(final long buildingId, final Callback<Building> callback) {
        final String buildingIdString = String.valueOf(buildingId);

        HttpUrl serviceUrl = HttpUrl.parse(constructUrl(buildingId));
        downloadBuilding(buildingId, buildingIdString, serviceUrl, callback);
    }

    /**
     * Downloads the given building, loads it into {@link DorvofenMap}.
     * If the cached version already exists in the manager's specified local
     * storage directory, that version will be used instead.
     *
     * @param building
     *            - The building to retrieve
     * @param callback
     *            - A {@link Callback} object handling the response of this load.
     */
    public void addBuilding(final Building building, final Callback<Building> callback) {
        addBuilding(building.getId(), callback);
    }

    private void downloadBuilding(final long buildingId, final String buildingIdString, HttpUrl serviceUrl, final Callback<Building> callback) {
        // The interceptor sends the ETag stored for this building id, so the server can answer 304
        // when the bundle on disk is still current.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new ETagInterceptor(cache.read(buildingIdString))).build();
        httpClient.newCall(new Request.Builder().get().url(serviceUrl).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is not fatal when an earlier bundle for this id is on disk;
                // that copy is loaded instead, and the caller is told of failure only when none
                // exists.
                final BuildingBundleManager buildingBundleManager = new BuildingBundleManager(DorvofenMapManager.this.rootDir);
                BuildingOptions result = buildingBundleManager.loadBuilding(buildingIdString);
                if (result != null) {
                    PwLog.i(TAG, "Building ID = " + buildingIdString + " already cached");
                    onBuilding(buildingId, buildingIdString, callback);
                } else {
                    PwLog.e(TAG, "Failed to download building bundle for buildingId" + buildingId, e);
                    callback.onFailure(new Exception("Failed to download building " + buildingIdString));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File downloadDir = new File(DorvofenMapManager.this.rootDir, "/bundles/downloads");

                // mkdirs returns false when the folder already exists, so this log also appears on
                // every download after the first one.
                if (!downloadDir.mkdirs())
                    PwLog.e(TAG, "Failed to mkdirs for download folder");

                // Only a 200 carries a new bundle body; 304 and other codes are handled below
                // without writing a file.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The zip is named after the building id, so a new download overwrites the
                    // earlier one for the same building.
                    final File file = new File(downloadDir, buildingIdString + ".zip");
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        sink.writeAll(response.body().source());
                        sink.close();
                    } catch (IOException e) {
                        try {
                            sink.close();
                        } catch (IOException ignored) {
                        }
                        PwLog.e(TAG, "Failed to save building bundle for buildingId" + buildingId, e);
                        callback.onFailure(e);
                        return;
                    }

                    // The ETag is stored only after the bundle has been added, so the next
                    // request sends If-None-Match only for a bundle that was completely saved.
                    final String eTag = response.header("ETag");

                    // The downloaded zip is stored encrypted, so a key must be fetched before the
                    // bundle can be added and read.
                    getDecryptionKey(new Callback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            final BuildingBundleManager buildingBundleManager = new BuildingBundleManager(DorvofenMapManager.this.rootDir);
                            String id = buildingBundleManager.addBundle(buildingIdString, file, result);
                            // An empty id from addBundle means the key did not open the bundle,
                            // and this is reported as an invalid password.
                            if (id.isEmpty()) {
                                callback.onFailure(new Exception("invalid password"));
                            } else {
                                cache.write(buildingIdString, eTag);
                                onBuilding(buildingId, buildingIdString, callback);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            PwLog.i(TAG, "Error getting decryption key", e);
                            callback.onFailure(e);
                        }
                    });
                } else if (response.code() == 304) {
                    PwLog.i(TAG, "Building ID = " + buildingIdString + " already cached");
                    onBuilding(buildingId, buildingIdString, callback);
                } else {
                    callback.onFailure(new Exception("Could not load Building id = " + buildingId));
                }


            }
        });
    }

    /**
     * Calls onSuccess only when the response is a 200 whose JSON holds a non-empty
     * bundleSecretKey, and onFailure otherwise.
     */
    private void getDecryptionKey(final Callback<String> callback) {
        // The key request is signed with the core session's auth interceptor.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new XAuthInterceptor()).build();
        HttpUrl serviceUrl = HttpUrl.parse(constructDecryptionKeyUrl());
        httpClient.newCall(new Request.Builder().get().url(serviceUrl).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PwLog.d(TAG, "Decryption key request failed");
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the body as a string because it is parsed with JSONObject, not streamed.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    PwLog.d(TAG, "Decryption key request successful");
                    String resp = response.body().string();
                    try {
                        JSONObject responseJSON = new JSONObject(resp);
                        if (responseJSON.has(BUNDLE_SECRET_KEY)) {
                            String decryptKey = responseJSON.getString(BUNDLE_SECRET_KEY);
                            if (decryptKey != null && !decryptKey.isEmpty()) {
                                callback.onSuccess(decryptKey);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFailure(new Exception("No bundle key in the response"));

                } else if (response.code() == 401) {
                    PwLog.d(TAG, "Unauthorized request to decryption key endpoint");
                    callback.onFailure(new Exception("Unauthorized request to retrieve decryption key"));
                } else {
                    callback.onFailure(new Exception("Decryption key request failed: " + response.code()));
                }
            }
        });
    }

    /**
     * Production uses no host suffix, so any environment other than DEV or STAGE maps to the
     * production key endpoint.
     */
    private String constructDecryptionKeyUrl() {
        String environment;
        switch(PwCoreSession.getInstance().getEnvironment()) {
            case DEV:
                environment = "-dev";
                break;
            case STAGE:
                environment = "-stage";
                break;
            default:
                environment = "";
                break;
        }
        return System.getProperty(PROPERTY_KEYS_URL, String.format(Locale.US, BUNDLE_DECRYPT_URL_FORMAT, environment));
    }

    /**
     * Runs on the network callback thread. The bundle is read here, and adding it to the map is
     * posted to the handler.
     */
    private void onBuilding(final long buildingId, final String buildingIdString, final Callback<Building> callback) {
        final BuildingBundleManager buildingBundleManager = new BuildingBundleManager(DorvofenMapManager.this.rootDir);
        final BuildingOptions buildingOptions = buildingBundleManager.loadBuilding(buildingIdString);

        // The POI types are replaced, not merged, so they always reflect the building loaded last,
        // even when several buildings were added.
        allPoiTypes.clear();
        allPoiTypes.addAll(buildingBundleManager.getAllPoiTypes());

        if (buildingOptions != null) {
            // Routing data is also replaced by the points and segments of this bundle, so
            // findRoutes works only within the building loaded last.
            navigationModule.setBuildingData(buildingBundleManager.getAllPoints(), buildingBundleManager.getAllSegments());

            if (map != null) {
                Analytics.sendBuildingLoaded(map.getContext(), buildingId, buildingOptions.getName(), buildingOptions.getVenueGuid());
            }

            // The handler is created on the thread that built this manager. Adding to the map
            // therefore runs on that thread, not on the network thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBuildingOptions(buildingOptions, callback);
                }
            });

        } else {
            callback.onFailure(new Exception("Could not load Building id = " + buildingId));
        }
    }

    /**
     * venueGuid is used as the request URL itself when it parses as one.
     */
    public void getVenue(String venueGuid, final Callback<VenueOptions> callback) {
        OkHttpClient httpClient = new OkHttpClient.Builder().build();

        // fall back to the default url if venueGuid can't be parsed as a url
        HttpUrl serviceUrl = HttpUrl.parse(venueGuid);
        if (null == serviceUrl) {
            PwLog.e(TAG, "couldn't parse venueGuid; using default url from venue.json");
            serviceUrl = HttpUrl.parse("https://files.example/venue.json?dl=1");
        }
        httpClient.newCall(new Request.Builder().get().url(serviceUrl).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The venue JSON is mapped with Moshi and then converted to VenueOptions.
                Moshi moshi = new Moshi.Builder().build();
                JsonAdapter<NetworkVenue> jsonAdapter = moshi.adapter(NetworkVenue.class);
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    NetworkVenue venue = jsonAdapter.fromJson(response.body().source());
                    callback.onSuccess(NetworkTranslator.toVenueOptions(venue));
                } else {
                    callback.onFailure(new Exception("Failed to download venue.json - responseCode = " + response.code()));
                }

            }
        });
    }

    /**
     * The options are stored before the map call, so a later setDorvofenMap adds this building
     * again even if adding it to the current map fails.
     */
    private void onBuildingOptions(final BuildingOptions buildingOptions, Callback<Building> callback) {

        buildingOptionsById.put(buildingOptions.getId(), buildingOptions);

        if (map == null) {
            if (callback != null) {
                callback.onFailure(new Exception("DorvofenMap must be set before adding a building."));
            }
            return;
        }

        try {
            // Throws PwException when the map rejects the options; the building is then not
            // recorded and currentBuilding is left as it was.
            Building building = map.addBuilding(buildingOptions);
            buildingsById.put(building.getId(), building);
            currentBuilding = building;

            // The callback is null when buildings are added again from setDorvofenMap, and no
            // listener is told about them.
            if (callback != null)
                callback.onSuccess(building);

        } catch (PwException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            PwLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Set the my location enabled mode of the map.
     *
     * @param myLocationMode - Must be one of the following:
     *                       {@link DorvofenMapManager#MODE_NORMAL}
     *                       {@link DorvofenMapManager#MODE_LOCATE_ME}
     *                       {@link DorvofenMapManager#MODE_FOLLOW_ME}
     */
    public void setMyLocationMode(int myLocationMode) {
        if (locationManager != null)
            locationManager.setMyLocationMode(myLocationMode);
    }


    /**
     * Sets a floor changed listener. This will be called when any floor in
     * the location manager changes.
     *
     * @param listener A {@link Building.OnFloorChangedListener} object
     */
    public void setFloorChangedListener(Building.OnFloorChangedListener listener) {
        if (locationManager != null && listener != null)
            locationManager.setFloorChangedListener(listener);

    }

    /**
     * Add a location update listener.  A location update listener
     * must be tied to an instance of locationManager to receive updates.
     *
     * @param listener The {@link com.dorvofen.mapping.bluedot.LocationManager.LocationListener} listener to add
     */
    public void addLocationUpdateListener(LocationManager.LocationListener listener) {
        // Listeners added before a location manager exists are queued and handed over in
        // setLocationProvider; null listeners are ignored.
        if (listener != null) {
            if (locationManager != null) {
                locationManager.addOnLocationUpdateListener(listener);
            } else {
                locationListeners.add(listener);
            }
        }
    }

    /**
     * Removes the given location update listener from this map's location
     * manager, if it exists.
     * @param listener The {@link com.dorvofen.mapping.bluedot.LocationManager.LocationListener} listener to remove
     */
    public void removeLocationUpdateListener(LocationManager.LocationListener listener) {
        // Removes the listener from wherever it is held now, either the location manager or the
        // queue of listeners waiting for one.
        if (locationManager != null)
            locationManager.removeOnLocationUpdateListener(listener);
        else
            locationListeners.remove(listener);
    }

    /**
     * Gets the point options for a point specified by the uid
     * @param id the uid of the point to retrieve
     * @return the point options of the specified point, or null
     * if the id isn't in use by any point options.
     */
    public PointOptions getPoint(long id) {
        // Searches every floor of every building on the map and returns the first match. It needs
        // the map to be set first.
        for (Building building : map.getBuildings()) {
            for (FloorOptions floorOption : building.getFloorOptions()) {
                for (PointOptions pointOption : floorOption.getPoiOptions()) {
                    if (id == pointOption.getId()) {
                        return pointOption;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets the point options for a point specified by the title
     * @param title the title of the point to retrieve
     * @return the point options of the specified point, or null
     * if the title isn't used by any point options.
     */
    public PointOptions getPointByTitle(String title) {
        for (Building building : map.getBuildings()) {
            for (FloorOptions floorOption : building.getFloorOptions()) {
                for (PointOptions pointOption : floorOption.getPoiOptions()) {
                    // Titles are compared ignoring case, and the first match wins when several
                    // points share a name.
                    if (title.equalsIgnoreCase(pointOption.getName())) {
                        return pointOption;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets a list of all poi types across all buildings.
     *
     * @return A complete list of all poi types associated with this manager.
     */
    public List<PoiType> getAllPoiTypes() {
        return allPoiTypes;
    }

    /**
     * Gets a list of currently loaded buildings in this map.
     *
     * @return a list of currently loaded buildings in this map.
     */
    public List<NetworkBuilding> getBuildings() {
        return buildings;
    }

    /**
     * Get the current building for this manager.
     *
     * @return the last {@link Building} manipulated by this manager.
     */
    public Building getCurrentBuilding() {
        return currentBuilding;
    }

    /**
     * Sets the current building for this manager. Should reference a {@link Building}
     * that has previously been added via {@link #addBuilding(long, Callback)} to this class.
     *
     * @param id the id of the building to set the current building of. This must
     *           match the id of the previously loaded building exactly.
     */
    public void setCurrentBuilding(long id) {
        // Becomes null when no building with this id was added to the current map.
        currentBuilding = buildingsById.get(id);
    }

    public void setCurrentBuilding(NetworkBuilding buildingOption) {
    }

    /**
     * Gets the currently detected location from the location manager. If the my location layer isn't enabled, then
     * this will return null.
     *
     * @return The last known location given by the attached location provider. If the my location layer
     * isn't currently enabled, this will return null.
     */
    public Location getCurrentLocation() {
        // Returns a location only while tracking is running, even when a location manager exists.
        if (isMyLocationEnabled() && locationManager != null) {
            return locationManager.getMyLocation();
        }
        return null;
    }

    public Router findRoutes(long src, long dest, boolean accessible) {
        return this.navigationModule.findRoutes(src, dest, accessible);
    }

    public Router findRoutes(LatLng srcCoord, long dest, long floor, boolean accessible) {
        return this.navigationModule.findRoutes(srcCoord, dest, floor, accessible);
    }

    public Router findRoutes(long src, LatLng destCoord, long floor, boolean accessible) {
        return this.navigationModule.findRoutes(src, destCoord, floor, accessible);
    }

    public Router findRoutes(LatLng srcCoord, LatLng destCoord, long floor, boolean accessible) {
        return this.navigationModule.findRoutes(srcCoord, destCoord, floor, accessible);
    }

    public Router findRoutes(long src, long dest, boolean accessible, LongSparseArray<NetworkPoint> excludedPOIs) {
        return this.navigationModule.findRoutes(src, dest, accessible, excludedPOIs);
    }

    public Router findRoutes(LatLng srcCoord, long dest, long floor, boolean accessible, LongSparseArray<NetworkPoint> excludedPOIs) {
        return this.navigationModule.findRoutes(srcCoord, dest, floor, accessible, excludedPOIs);
    }

    public Router findRoutes(long src, LatLng destCoord, long floor, boolean accessible, LongSparseArray<NetworkPoint> excludedPOIs) {
        return this.navigationModule.findRoutes(src, destCoord, floor, accessible, excludedPOIs);
    }

    public Router findRoutes(LatLng srcCoord, LatLng destCoord, long floor, boolean accessible, LongSparseArray<NetworkPoint> excludedPOIs) {
        return this.navigationModule.findRoutes(srcCoord, destCoord, floor, accessible, excludedPOIs);
    }

    /**
     * The Navigator is built with the current locationManager, which may still be null.
     */
    public Navigator navigate(RouteOptions path) {
        if (map != null) {
            return new Navigator(map, path, locationManager);
        }
        throw new IllegalStateException("DorvofenMap must be set before navigating.");
    }

    public void setMyLocationEnabled(boolean enable) {
        if (locationManager == null) {
            PwLog.w(TAG, "Can't enable my location without locationManager");
        } else if (enable) {
            locationManager.start();
        } else {
            locationManager.stop();
        }
    }

    public boolean isMyLocationEnabled() {
        if (locationManager != null) {
            return locationManager.isTrackingLocation();
        }
        return false;
    }

    /**
     * A null building clears the location manager, and every later location call is then skipped.
     */
    public void setLocationProvider(PwLocationProvider locationProvider, Building building) {
        this.locationProvider = locationProvider;
        if (building == null) {
            PwLog.e(TAG, "Building can not be null when initializing locationManager");
            locationManager = null;
        } else {
            // The location manager is bound to the map as it is now, so setDorvofenMap does not
            // rebind it.
            locationManager = new LocationManager.Builder()
                    .bluedotEnable(true)
                    .bluedotSmooth(true)
                    .build(this.locationProvider, map, building);

            // The location manager registers for floor changes so it follows the building's
            // selected floor.
            building.addOnFloorChangedListener(locationManager);
            for (LocationManager.LocationListener l : locationListeners) {
                locationManager.addOnLocationUpdateListener(l);
            }
            // The queued listeners now belong to the location manager, so the queue is emptied to
            // keep them from being added twice.
            locationListeners.clear();
        }
    }

    /**
     * Gets the time of the first location update from the location manager.
     * Also sends the blue dot acquisition analytics event when a map, a current
     * building and a current location are available.
     * @return the first update time, or zero if there is no location manager.
     */
    public long getBlueDotAcquisitionTime() {
        if (locationManager == null) {
            return 0;
        } else {
            // getCurrentLocation is called twice here and returns null unless tracking is running,
            // so the analytics event is sent only while tracking.
            if (this.map != null && currentBuilding != null && getCurrentLocation() != null) {
                Analytics.sendBlueDotAcquisitionTime(this.map.getContext(), currentBuilding.getId(), currentBuilding.getName(), getCurrentLocation(), locationManager.getFirstUpdateTime());
            }

            return locationManager.getFirstUpdateTime();
        }
    }

    /**
     * Adds If-None-Match to every request this client sends, so a download becomes conditional on
     * the stored ETag.
     */
    private static final class ETagInterceptor implements Interceptor {

        private final String etag;

        public ETagInterceptor(String etag) {
            this.etag = etag;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder modifiedRequest = request.newBuilder();
            // An empty stored ETag means no bundle was saved before, so the request goes out
            // unconditional and the server sends the full bundle.
            if (!etag.isEmpty()) {
                modifiedRequest.addHeader("If-None-Match", etag);
            }

            request = modifiedRequest.build();
            return chain.proceed(request);
        }
    }

}
