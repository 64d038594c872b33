/*
 * Loads one building's offline data from the folder named by its identifier under the base
 * directory and turns it into BuildingOptions. loadBuilding parses POI types, points, POIs and
 * segments into the instance collections, reads building.json, fills each floor's SVG from a
 * cached file or else from an HTTP download that it then caches, and attaches POIs to floors by
 * floor id. Each collection is cleared and refilled per load, so it holds only the last loaded
 * building, and the getters return the live collections. Points must be loaded before segments,
 * since segment endpoints are looked up among them.
 */
package com.dorvofen.mapping.manager;

import android.location.Location;
import android.support.v4.util.LongSparseArray;

import com.dorvofen.core.PwLog;
import com.dorvofen.core.bundles.BundleManager;
import com.dorvofen.mapping.model.BuildingOptions;
import com.dorvofen.mapping.model.PoiType;
import com.dorvofen.mapping.model.PoiTypeOptions;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BuildingBundleManager extends BundleManager<BuildingBundle> {

    private static final String TAG = BuildingBundleManager.class.getSimpleName();
    /**
     * Names of the JSON files read from baseDir/identifier/; the SVG files are cached alongside
     * them under the last path part of their URL.
     */
    private static final String POITYPES_FILE = "poiTypes.json";
    private static final String POIS_FILE = "pois.json";
    private static final String BUILDING_FILE = "building.json";
    private static final String SEGMENTS_FILE = "segments.json";
    private static final String POINTS_FILE = "points.json";

    private final List<PoiType> allPoiTypes = new ArrayList<>();
    /**
     * Points keyed by id so addSegment can resolve segment endpoints; a repeated id keeps the last
     * point read.
     */
    private final LongSparseArray<NetworkPoint> allPoints = new LongSparseArray<>();
    /**
     * POIs in file order, not indexed; loadBuilding groups them by floorId.
     */
    private final List<NetworkPoint> allPois = new ArrayList<>();
    /**
     * Holds every valid segment twice, once per direction, each with a computed distance.
     */
    private final List<NetworkSegment> allSegments = new ArrayList<>();
    /**
     * Reused output buffer for Location.distanceBetween, which writes the distance in meters to
     * index 0 and bearings to 1 and 2; only index 0 is read.
     */
    private final float[] distanceResult = new float[3];

    public BuildingBundleManager(String directory) {
        super(directory);
    }

    /**
     * Returns the live map, whose contents are replaced by the next loadBuilding call.
     */
    public LongSparseArray<NetworkPoint> getAllPoints() {
        return allPoints;
    }

    public List<NetworkSegment> getAllSegments() {
        return allSegments;
    }

    public List<PoiType> getAllPoiTypes() {
        return allPoiTypes;
    }

    /**
     * Both overloads delegate to add with the unzipped flag set to true.
     */
    public String addBundle(String bundleZipPath, File source) {
        return add(bundleZipPath, source, "", true);
    }

    public String addBundle(String bundleZipPath, File source, String password) {
        return add(bundleZipPath, source, password, true);
    }

    @Override
    public Collection<BuildingBundle> getBundles() {
        return null;
    }

    @Override
    protected BuildingBundle getBundle(String identifier, String password) {
        return null;
    }

    @Override
    public BuildingBundle getBundle(String identifier) {
        return null;
    }

    @Override
    public void deleteBundle(String identifier) {

    }

    @Override
    protected void saveBundle(String identifier) {

    }

    @Override
    protected void cleanup(File bundleZipPath) {
        super.cleanup(bundleZipPath);
    }

    @Override
    protected String add(String bundleZipPath, File bundle, String password, boolean unzipped) {
        return super.add(bundleZipPath, bundle, password, unzipped);
    }

    /**
     * Returns null when building.json is missing or cannot be parsed; failures in the four list
     * loads are only logged and leave that list empty, so loading the building still goes on.
     */
    public BuildingOptions loadBuilding(String identifier) {
        loadPoiTypes(identifier);
        loadPoints(identifier);
        loadPois(identifier);
        loadSegments(identifier);


        // Maps type id to type; if two types share an id the later one wins.
        Map<Long, PoiType> poiTypeMap = new HashMap<>();
        for (PoiType type : allPoiTypes) {
            poiTypeMap.put(type.getId(), type);
        }

        final NetworkBuilding building = getBuilding(identifier);
        BuildingOptions options = null;
        if (building != null) {
            for (int i = 0; i < building.floors.size(); i++) {
                final NetworkFloor floor = building.floors.get(i);
                // Only the first resource of a floor is used.
                if (floor.resources != null && !floor.resources.isEmpty()) {
                    final NetworkFloorResource currentResource = floor.resources.get(0);
                    // Keeps the text after the last '/', so a URL ending in a/b/floor1.svg gives
                    // floor1.svg; with no '/' lastIndexOf is -1 and the whole string is kept.
                    String filename = currentResource.svgUrl.substring(currentResource.svgUrl.lastIndexOf('/') + 1);
                    String data = stringFromFile(identifier, filename);
                    //read from file if found, else read from network
                    if (null == data) {
                        // Any status other than 200, or an IOException, gives null; then nothing
                        // is cached and svgResolved stays null.
                        data = getNetworkResponse(currentResource.svgUrl);
                        if (data != null) {
                            // Cached next to the JSON files so the next load reads it from disk; a
                            // failed write is only logged and the downloaded data is still used.
                            File svgFile = new File(getBaseDir() + File.separator + identifier + File.separator + filename);
                            try {
                                writeToFile(data, svgFile);
                            } catch (IOException e) {
                                PwLog.e(TAG, "Error writing SVG to file: " + e.getLocalizedMessage());
                            }
                        }
                    }
                    currentResource.svgResolved = data;
                } else {
                    PwLog.w(TAG, "Floor " + floor.name + "[" + floor.id + "] has no resources.");
                    // Removing inside an index loop shifts later floors down one place, so i is
                    // stepped back; with floors A, B, C and B removed at i = 1, C moves to 1 and
                    // is handled on the next pass.
                    building.floors.remove(floor);
                    i--; //i will increment again to keep adjusted index.
                }
            }

            // Groups POIs by floorId, keeping file order within each floor.
            Map<Long, List<NetworkPoint>> pointMap = new HashMap<>();
            for (NetworkPoint point : allPois) {
                if (pointMap.containsKey(point.floorId)) {
                    List<NetworkPoint> points = pointMap.get(point.floorId);
                    points.add(point);
                    pointMap.put(point.floorId, points);
                } else {
                    List<NetworkPoint> points = new ArrayList<>();
                    points.add(point);
                    pointMap.put(point.floorId, points);
                }
            }
            for (NetworkFloor floor : building.floors) {
                // Floors with no POIs keep whatever pois value they already had.
                if (pointMap.get(floor.id) != null) {
                    floor.pois = pointMap.get(floor.id);
                }
            }

            // Translated only after floors without resources are removed, so those floors never
            // reach the options.
            options = NetworkTranslator.toBuildingOptions(building);
            options.types(poiTypeMap);
        }

        return options;
    }

    /**
     * Clearing first means a failed load leaves an empty list rather than the previous building's
     * types; a missing file is turned into an IOException so it is logged on the same path as a
     * parse error.
     */
    private void loadPoiTypes(String identifier) {
        allPoiTypes.clear();

        try {
            final String jsonInputString = stringFromFile(identifier, POITYPES_FILE);
            if (jsonInputString == null) {
                throw new IOException("POI types file is null");
            }
            final Moshi moshi = new Moshi.Builder().build();
            // Types.newParameterizedType builds the generic type PaginatedQuery<NetworkPoiType> so
            // Moshi can bind the element class of data.
            final JsonAdapter<PaginatedQuery<NetworkPoiType>> paginatedPoiTypeAdapter = moshi.adapter(Types.newParameterizedType(PaginatedQuery.class, NetworkPoiType.class));
            final PaginatedQuery<NetworkPoiType> poiTypes = paginatedPoiTypeAdapter.fromJson(jsonInputString);
            for (NetworkPoiType networkType : poiTypes.data) {
                PoiTypeOptions poiTypeOptions = NetworkTranslator.toPoiTypeOptions(networkType);
                allPoiTypes.add(new PoiType(poiTypeOptions));
            }
        } catch (IOException e) {
            PwLog.e(TAG, "Couldn't parse poiTypes", e);
        }
    }

    private void loadPoints(String identifier) {
        allPoints.clear();

        try {
            final String jsonInputString = stringFromFile(identifier, POINTS_FILE);
            if (jsonInputString == null) {
                throw new IOException("Points file is null");
            }
            final Moshi moshi = new Moshi.Builder().build();
            final JsonAdapter<PaginatedQuery<NetworkPoint>> paginatedPointAdapter = moshi.adapter(Types.newParameterizedType(PaginatedQuery.class, NetworkPoint.class));
            final PaginatedQuery<NetworkPoint> allpoints = paginatedPointAdapter.fromJson(jsonInputString);
            for (NetworkPoint point : allpoints.data) {
                allPoints.put(point.id, point);
            }
        } catch (IOException e) {
            PwLog.e(TAG, "Couldn't parse points", e);
        }
    }

    /**
     * POIs share the NetworkPoint wrapper type with points but are copied as a list, not indexed
     * by id.
     */
    private void loadPois(String identifier) {
        allPois.clear();

        try {
            final String jsonInputString = stringFromFile(identifier, POIS_FILE);
            if (jsonInputString == null) {
                throw new IOException("POIs file is null");
            }
            final Moshi moshi = new Moshi.Builder().build();
            final JsonAdapter<PaginatedQuery<NetworkPoint>> paginatedPointAdapter = moshi.adapter(Types.newParameterizedType(PaginatedQuery.class, NetworkPoint.class));
            final PaginatedQuery<NetworkPoint> allpois = paginatedPointAdapter.fromJson(jsonInputString);
            allPois.addAll(allpois.data);
        } catch (IOException e) {
            PwLog.e(TAG, "Couldn't parse pois", e);
        }
    }

    /**
     * Each segment is added as read and again reversed so the network can be walked both ways;
     * segments whose endpoints are not in allPoints are dropped.
     */
    private void loadSegments(String identifier) {
        allSegments.clear();

        try {
            final String jsonInputString = stringFromFile(identifier, SEGMENTS_FILE);
            if (jsonInputString == null) {
                throw new IOException("Segments file is null");
            }
            final Moshi moshi = new Moshi.Builder().build();
            final JsonAdapter<PaginatedQuery<NetworkSegment>> paginatedSegmentAdapter = moshi.adapter(Types.newParameterizedType(PaginatedQuery.class, NetworkSegment.class));
            final PaginatedQuery<NetworkSegment> segments = paginatedSegmentAdapter.fromJson(jsonInputString);
            for (NetworkSegment segment : segments.data) {
                // The forward call runs first, so its distance is already set when reverseSegment
                // copies it.
                addSegment(segment);
                addSegment(reverseSegment(segment));
            }
        } catch (IOException e) {
            PwLog.e(TAG, "Couldn't parse segments", e);
        }
    }

    /**
     * Looks both endpoints up in allPoints and overwrites segment.distance with the geodesic
     * distance in meters between their locations before storing it.
     */
    private void addSegment(NetworkSegment segment) {
        final NetworkPoint startPoint = allPoints.get(segment.startPointId);
        final NetworkPoint endPoint = allPoints.get(segment.endPointId);

        if (startPoint == null || endPoint == null) {
            // The segment is logged and not stored, so it never appears in allSegments.
            PwLog.e(TAG, "Unknown start or end point ids for segment: " + segment);
        } else {
            //Set Segment Distance
            Location.distanceBetween(startPoint.location.latitude, startPoint.location.longitude,
                    endPoint.location.latitude, endPoint.location.longitude, distanceResult);
            segment.distance = distanceResult[0];

            allSegments.add(segment);
        }
    }

    private NetworkSegment reverseSegment(NetworkSegment original) {
        // The copied distance is replaced when addSegment recomputes it from the swapped
        // endpoints.
        return new NetworkSegment(original.endPointId, original.startPointId, original.distance);
    }

    /**
     * Null on a missing or unparsable building.json, which makes loadBuilding return null.
     */
    private NetworkBuilding getBuilding(String identifier) {
        NetworkBuilding building;
        try {
            final String buildingInputString = stringFromFile(identifier, BUILDING_FILE);
            if (buildingInputString == null) {
                throw new IOException("Building file is null");
            }
            final Moshi buildingMoshi = new Moshi.Builder().build();
            final JsonAdapter<NetworkBuilding> buildingAdapter = buildingMoshi.adapter(NetworkBuilding.class);
            building = buildingAdapter.fromJson(buildingInputString);
        } catch (IOException e) {
            PwLog.e(TAG, e.getLocalizedMessage());
            building = null;
        }
        return building;
    }

    /**
     * Builds a new client per call and executes synchronously, blocking the calling thread until
     * the response arrives; returns the body text only for status 200, and null for other codes or
     * an IOException.
     */
    private String getNetworkResponse(String url) {
        String json = null;

        try {
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.code() == 200) {
                ResponseBody body = response.body();
                json = body.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * readLine drops line terminators, so each line is rejoined with '\n'. Returns null
     * on any read failure, including a missing file.
     */
    private String stringFromFile(String path, String filename) {
        String contents;
        BufferedReader reader = null;

        try {
            // Resolves to baseDir/path/filename; every line, the last included, gets a trailing
            // '\n', so a file holding ab with no final newline yields ab followed by a newline.
            File file = new File(getBaseDir() + File.separator + path + File.separator + filename);
            InputStream is = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            contents = sb.toString();
        } catch (IOException e) {
            PwLog.e(TAG, "Failed to read from : " + filename);
            contents = null;
        } finally {
            // Closing in finally releases the reader after a read failure too; a close failure is
            // logged and does not change the returned contents.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                PwLog.e(TAG, "Failed to close reader", e);
            }
        }
        return contents;
    }

    /**
     * Replaces any existing dest, writing UTF-8 to match stringFromFile; the parent folder must
     * exist or FileOutputStream throws.
     */
    private void writeToFile(String content, File dest) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(dest), "UTF-8");
        writer.write(content);
        writer.flush();
        writer.close();
    }
}
