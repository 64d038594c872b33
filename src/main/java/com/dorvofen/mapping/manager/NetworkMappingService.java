/*
 * Fetches a building, its points, point types and floor segments over HTTP and passes the parsed
 * results to callbacks. When the device has no active network it falls back to a string cache
 * keyed by request URL. Every 200 reply is written to that cache before parsing, so a later
 * offline read of the same URL gets the last copy. getBuilding runs blocking calls on an
 * AsyncTask: it retries the building fetch, drops floors without resources, pulls each floor's
 * first SVG, then chains into getPois to attach points per floor. The list queries send a JSON
 * filter as the raw URL query and parse replies through DeserializingCallback on OkHttp's threads.
 */
package com.dorvofen.mapping.manager;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.PwException;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NetworkMappingService implements MappingService {
    /**
     * Uses DorvofenMapManager's simple name, so log lines from this class appear under that tag.
     */
    private static final String TAG = DorvofenMapManager.class.getSimpleName();

    /**
     * Upper bound on getNetworkBuilding attempts in getBuilding; the loop also stops at the first
     * non-null result.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * Each path is resolved against baseUrl as a relative link; this one is formatted with the
     * building id first.
     */
    private static final String PATH_BUILDING = "buildings/%d";
    private static final String PATH_SEGMENTS = "segments";
    private static final String PATH_POIS = "points";
    private static final String PATH_POI_TYPES = "poi-types";

    private final OkHttpClient httpClient;
    private final HttpUrl baseUrl;
    /**
     * Maps full request URL strings to raw response bodies; written only after 200 replies, read
     * when offline or when a call queued while offline fails.
     */
    private final Cache offlineCache;
    private final ConnectivityManager connectivityManager;

    NetworkMappingService(OkHttpClient httpClient, HttpUrl baseUrl, Cache offlineCache, ConnectivityManager connectivityManager) {
        this.httpClient = httpClient;
        this.baseUrl = baseUrl;
        this.offlineCache = offlineCache;
        this.connectivityManager = connectivityManager;
    }

    /**
     * A network that is still connecting counts as online, so the cache is skipped and the live
     * call is attempted.
     */
    private boolean isOnline() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Returns null when the call or the parse throws an IOException, or when offline with nothing
     * cached. getBuilding treats that null as a failed attempt and retries.
     */
    private NetworkBuilding getNetworkBuilding(long buildingId) {
        // A fresh Moshi instance and adapter are built on every attempt.
        final Moshi moshi = new Moshi.Builder().build();
        final JsonAdapter<NetworkBuilding> adapter = moshi.adapter(NetworkBuilding.class);
        // Locale.US keeps the id in ASCII digits whatever the device locale; building 42 gives
        // "buildings/42".
        final String path = String.format(Locale.US, PATH_BUILDING, buildingId);
        final HttpUrl requestUrl = baseUrl.newBuilder(path).build();
        try {
            // Stays empty when online but the reply is not 200, and that empty text is what gets
            // parsed below.
            String sourceString = "";
            if (isOnline()) {
                final Request request = new Request.Builder().get().url(requestUrl).build();
                final Response response = httpClient.newCall(request).execute();
                if (response.code() == 200) {
                    sourceString = response.body().string();
                    // Cached under the full URL string, which is the same key the offline branch
                    // reads back.
                    offlineCache.write(requestUrl.toString(), sourceString);
                }
            } else {
                // Offline with a cache miss returns null at once, which getBuilding counts as a
                // failed attempt.
                sourceString = offlineCache.read(requestUrl.toString());
                if (sourceString == null) {
                    return null;
                }
            }
            return adapter.fromJson(sourceString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocking fetch of any URL as text, used here for floor SVGs; offline it returns the cached
     * text or null, and an IOException from the call leaves null.
     */
    private String getNetworkResponse(String requestUrl){
        String sourceString = null;
        try {
            if (isOnline()) {
                final Request request = new Request.Builder().get().url(requestUrl).build();
                final Response response = httpClient.newCall(request).execute();
                // The body is read before the status check, so non-200 bodies are returned too,
                // while only 200 replies reach the cache.
                sourceString = response.body().string();
                if (response.code() == 200) {
                    offlineCache.write(requestUrl, sourceString);
                }
            } else {
                sourceString = offlineCache.read(requestUrl);
            }
        } catch (IOException e){
            e.printStackTrace();
        }
        return sourceString;
    }

    @Override
    public void getBuilding(long buildingId, final Callback<NetworkBuilding> cb) {
        // Bundles the id and callback into the task's single parameter.
        final BuildingCallContainer buildingCallContainer = new BuildingCallContainer(buildingId, cb);
        // Runs the blocking calls off the calling thread; a building failure calls cb.onFailure on
        // this background thread, while the success path calls back from getPois's OkHttp thread.
        new AsyncTask<BuildingCallContainer, Void, Void>() {
            @Override
            protected Void doInBackground(BuildingCallContainer... params) {
                long buildingId = params[0].buildingId;
                final Callback<NetworkBuilding> cb = params[0].cb;
                int retries = 0;
                NetworkBuilding response = null;
                // Attempts run back to back with no delay; e.g. a null then a building ends the
                // loop after two calls with retries at 2.
                while (retries < MAX_RETRIES && response == null) {
                    response = getNetworkBuilding(buildingId);
                    retries++;
                }
                if (response == null) {
                    cb.onFailure(new PwException("Error retrieving building"));
                } else {
                    // Effectively final copy so the anonymous callback below can reach the
                    // building.
                    final NetworkBuilding finalBuilding = response;
                    // Walks by index because floors without resources are removed from this same
                    // list in place.
                    for (int i = 0; i < response.floors.size(); i++) {
                        NetworkFloor floor = response.floors.get(i);
                        if (floor.resources == null || floor.resources.isEmpty()) {
                            PwLog.w(TAG, "Floor " + floor.name + "[" + floor.id + "] has no resources.");
                            // Removal shifts later floors down, so i-- makes the loop revisit the
                            // same index: with floors A, B, C and B empty, i goes 1, back to 0,
                            // then to 1 and lands on C.
                            response.floors.remove(floor);
                            i--;
                            continue;
                        }
                        // Only the first resource of each floor gets its SVG text, fetched
                        // synchronously here; offline with no cached copy, or on an IOException,
                        // svgResolved stays null.
                        NetworkFloorResource currentResource = floor.resources.get(0);
                        currentResource.svgResolved = getNetworkResponse(currentResource.svgUrl);
                    }
                    // The building is delivered only after its points arrive, so a failed point
                    // request fails the whole getBuilding call.
                    getPois(buildingId, true, new Callback<PaginatedQuery<NetworkPoint>>() {
                        @Override
                        public void onSuccess(PaginatedQuery<NetworkPoint> data) {
                            // Groups the returned points by floorId, keeping reply order within
                            // each floor.
                            Map<Long, List<NetworkPoint>> pointMap = new HashMap<>();
                            for (NetworkPoint np : data.data) {
                                if (pointMap.containsKey(np.floorId)) {
                                    List<NetworkPoint> floorPoints = pointMap.get(np.floorId);
                                    floorPoints.add(np);
                                    pointMap.put(np.floorId, floorPoints);
                                } else {
                                    List<NetworkPoint> floorPoints = new ArrayList<NetworkPoint>();
                                    floorPoints.add(np);
                                    pointMap.put(np.floorId, floorPoints);
                                }
                            }
                            // Floors with no matching points keep the pois value they were parsed
                            // with.
                            for (NetworkFloor f: finalBuilding.floors){
                                if (pointMap.get(f.id) != null){
                                    f.pois = pointMap.get(f.id);
                                }
                            }
                            cb.onSuccess(finalBuilding);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            cb.onFailure(e);
                        }
                    });
                }
                return null;
            }
        }.execute(buildingCallContainer);
    }

    @Override
    public void getPoiCount(long buildingId, final Callback<Integer> cb) {
        // Counts the building's POIs as getBuilding requests them.
        getPois(buildingId, true, new Callback<PaginatedQuery<NetworkPoint>>() {
            @Override
            public void onSuccess(PaginatedQuery<NetworkPoint> data) {
                // Counts only the entries in this one reply's data list rather than pagination
                // totals; no limit or offset is sent, so it is whatever one unpaged request
                // returns.
                cb.onSuccess(data.data.size());
            }

            @Override
            public void onFailure(Throwable e) {
                cb.onFailure(e);
            }
        });
    }

    @Override
    public void getPois(long buildingId, boolean showExtendedResults, Callback<PaginatedQuery<NetworkPoint>> cb) {
        // -1 for limit and offset means neither key is sent; poiOnly is true here and false in
        // both public getPoints overloads.
        getPoints(buildingId, showExtendedResults, true, -1, -1, cb);
    }

    @Override
    public void getPoints(long buildingId, boolean showExtendedResults, Callback<PaginatedQuery<NetworkPoint>> cb) {
        getPoints(buildingId, showExtendedResults, false, -1, -1, cb);
    }

    @Override
    public void getPoints(long buildingId, boolean showExtendedResults, int limit, int offset, Callback<PaginatedQuery<NetworkPoint>> cb) {
        getPoints(buildingId, showExtendedResults, false, limit, offset, cb);
    }

    /**
     * Builds the JSON filter and queues the request; the callback fires later on an OkHttp thread.
     */
    private void getPoints(long buildingId, boolean showExtendedResults, boolean poiOnly, int limit, int offset, Callback<PaginatedQuery<NetworkPoint>> cb) {
        JSONObject jsonFilter;
        try {
            jsonFilter = new JSONObject()
                    .put("isActive", true)
                    .put("buildingId", buildingId)
                    .put("poiOnly", poiOnly);

            // Only positive values are sent, so 0 and the -1 defaults both leave the key out.
            if (limit > 0) {
                jsonFilter.put("limit", limit);
            }
            if (offset > 0) {
                jsonFilter.put("offset", offset);
            }

            // Adds filter.include with this list of field names; without it the filter carries
            // only the flags and paging.
            if (showExtendedResults) {
                jsonFilter.put("filter", new JSONObject().put("include", new JSONArray()
                                .put("id")
                                .put("poiType")
                                .put("customIconImageUrl")
                                .put("isAccessible")
                                .put("portalId")
                                .put("floorId")
                                .put("location")
                                .put("buildingId")
                                .put("zoomLevel")
                                .put("maxZoomLevel")
                                .put("name")
                                .put("metaData")
                                .put("description")
                                .put("level"))
                );
            }
        } catch (JSONException e) {
            // If building the filter throws, the request goes out with an empty filter, giving the
            // query "{}".
            jsonFilter = new JSONObject();
        }
        // The whole JSON text becomes the query string, e.g.
        // ?{"isActive":true,"buildingId":7,"poiOnly":true}, so each filter combination has its own
        // cache key.
        HttpUrl requestUrl = baseUrl.newBuilder(PATH_POIS).query(jsonFilter.toString()).build();
        // Builds the Moshi type for PaginatedQuery<NetworkPoint>, since a class literal alone
        // would lose the type argument.
        Type type = Types.newParameterizedType(PaginatedQuery.class, NetworkPoint.class);
        httpClient.newCall(new Request.Builder().get().url(requestUrl).build())
                .enqueue(new DeserializingCallback<PaginatedQuery<NetworkPoint>>(requestUrl.toString(), isOnline(), type, cb));
    }

    @Override
    public void getPoiTypes(Callback<PaginatedQuery<NetworkPoiType>> cb) {
        // No filter is sent, so every poi type request shares one URL and one cache entry.
        HttpUrl requestUrl = baseUrl.newBuilder(PATH_POI_TYPES).build();
        Type type = Types.newParameterizedType(PaginatedQuery.class, NetworkPoiType.class);
        httpClient.newCall(new Request.Builder().get().url(requestUrl).build())
                .enqueue(new DeserializingCallback<PaginatedQuery<NetworkPoiType>>(requestUrl.toString(), isOnline(), type, cb));

    }

    @Override
    public void getSegments(long floorId, int limit, int offset, Callback<PaginatedQuery<NetworkSegment>> cb) {
        // Same rules as getPoints but keyed by floorId; limit and offset are left out unless
        // positive, and a throw gives an empty filter.
        JSONObject jsonFilter;
        try {
            jsonFilter = new JSONObject()
                    .put("isActive", true)
                    .put("floorId", floorId);

            if (limit > 0) {
                jsonFilter.put("limit", limit);
            }
            if (offset > 0) {
                jsonFilter.put("offset", offset);
            }

        } catch (JSONException e) {
            jsonFilter = new JSONObject();
        }
        HttpUrl requestUrl = baseUrl.newBuilder(PATH_SEGMENTS).query(jsonFilter.toString()).build();
        Type type = Types.newParameterizedType(PaginatedQuery.class, NetworkSegment.class);
        httpClient.newCall(new Request.Builder().get().url(requestUrl).build())
                .enqueue(new DeserializingCallback<PaginatedQuery<NetworkSegment>>(requestUrl.toString(), isOnline(), type, cb));
    }

    /**
     * Bridges OkHttp's callback to the app Callback: a 200 body is cached and parsed with a Moshi
     * adapter for the given type, and a network failure can be answered from the cache.
     */
    private final class DeserializingCallback<T> implements okhttp3.Callback {
        private final String requestCacheKey;
        /**
         * Connectivity captured when the call was queued, not when it failed.
         */
        private final boolean isOnline;
        private final JsonAdapter<T> moshi;
        private final Callback<T> callback;

        private DeserializingCallback(String requestCacheKey, boolean isOnline, Type cls, Callback<T> cb) {
            this.requestCacheKey = requestCacheKey;
            this.isOnline = isOnline;
            moshi = new Moshi.Builder().build().adapter(cls);
            callback = cb;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // The cache is read only when offline at queue time; a failure while online, a cache
            // miss or an unreadable cached body all end in onFailure with the original network
            // error.
            if (!isOnline) {
                String sourceString = offlineCache.read(requestCacheKey);
                try {
                    if (sourceString != null) {
                        T object = moshi.fromJson(sourceString);
                        callback.onSuccess(object);
                        return;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            callback.onFailure(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                String sourceString = "";
                // Non-200 replies leave sourceString empty and are not cached, yet the empty text
                // is still handed to the parser.
                if (response.code() == 200) {
                    // Key comes from the URL of the request that produced this response.
                    String key = response.request().url().toString();
                    sourceString = response.body().string();
                    offlineCache.write(key, sourceString);
                }
                T object = moshi.fromJson(sourceString);
                callback.onSuccess(object);
            } catch (IOException e) {
                // A body-read or parse failure goes to the app callback instead of being thrown
                // back to OkHttp.
                callback.onFailure(e);
            }
        }

    }

    /**
     * Carries the building id and callback into the AsyncTask's varargs parameter.
     */
    private static class BuildingCallContainer {
        private long buildingId;
        private Callback<NetworkBuilding> cb;

        BuildingCallContainer(long buildingId, Callback<NetworkBuilding> cb) {
            this.buildingId = buildingId;
            this.cb = cb;
        }
    }
}
