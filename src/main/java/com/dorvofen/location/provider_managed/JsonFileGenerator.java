package com.dorvofen.location.provider_managed;

import android.os.Build;

import com.dorvofen.core.PwLog;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to create the JSON files used in the Algorithm from the backend's SDK JSON files
 */
public class JsonFileGenerator {

    /**
     * Log tag used for parse and format errors raised while converting files.
     */
    private static final String TAG = JsonFileGenerator.class.getSimpleName();

    //TOP LEVEL REQUIRED KEYS
    private static final String DATA = "data";
    private static final String METADATA_KEY = "metaData";
    private static final String HARDWARE_KEY = "hardware";
    private static final String ANDROID_KEY = "android";

    //BEACON TOP LEVEL KEYS
    private static final String PORTAL_ID_KEY = "portalId";

    //TOP LEVEL NODE AND EDGE KEYS
    private static final String ID_KEY = "id";
    private static final String FLOOR_ID_KEY = "floorId";
    private static final String NAME_KEY = "name";
    private static final String LEVEL_KEY = "level";
    private static final String FLOOR_LEVEL_KEY = "floorLevel";
    private static final String DESCRIPTION_KEY = "description";
    private static final String LOCATION_KEY = "location";

    //LEVEL 2 NODE KEYS
    private static final String UUID_KEY = "UUID";
    private static final String IS_PORTAL_KEY = "isPortal";
    private static final String MINOR_KEY = "minor";
    private static final String MAJOR_KEY = "major";
    private static final String MINOR_MAJOR_HEX = "Minor.Major:";
    private static final String MAJOR_MINOR_DECIMAL = "Major.Minor.D:";
    private static final String RSSI_KEY = "avgRSSIAtOneMeter";
    private static final String HEIGHT_KEY = "deploymentHeight";

    private static final float RSSI_AT_ONE_M = -59.5f;
    private static final int DEPLOYMENT_HEIGHT = 1;

    private static final String START_POINT_ID_KEY = "startPointId";
    private static final String END_POINT_ID_KEY = "endPointId";

    private JsonFileGenerator() {
        //Private constructor/no instances to be made of this class
    }

    /**
     * Generate a JSONObject edges.json for use with the on Device Position Algorithm
     *
     * @param segmentsString A String representation of the segments.json file
     * @return A JSONObject that can be fed into the Algorithm
     * @throws JSONException If there is an error parsing json from string
     */
    public static JSONObject generateEdgesJson(String segmentsString)
            throws JSONException {
        // Throws JSONException if the input is not a JSON object or has no "data" array. Each
        // segment must carry id, startPointId, endPointId and floorId, because get throws on a
        // missing key. Only these four fields are copied. An empty "data" array gives {"data":[]}.
        JSONObject segmentList = new JSONObject(segmentsString);
        JSONArray segmentListArray = segmentList.getJSONArray(DATA);
        JSONArray newEdgeList = new JSONArray();
        for (int i = 0; i < segmentListArray.length(); i++) {
            JSONObject segment = segmentListArray.getJSONObject(i);
            JSONObject edge = new JSONObject();
            edge.put(ID_KEY, segment.get(ID_KEY));
            edge.put(START_POINT_ID_KEY, segment.get(START_POINT_ID_KEY));
            edge.put(END_POINT_ID_KEY, segment.get(END_POINT_ID_KEY));
            edge.put(FLOOR_ID_KEY, segment.get(FLOOR_ID_KEY));
            newEdgeList.put(edge);
        }
        JSONObject inputFilesJson = new JSONObject();
        inputFilesJson.put(DATA, newEdgeList);
        return inputFilesJson;
    }

    /**
     * Generate a JSONObject nodes.json for use with the on Device Position Algorithm
     *
     * @param pointsString A String representation of the points.json file
     * @return A JSONObject that can be fed into the Algorithm
     * @throws JSONException If there is an error parsing json from string
     */
    public static JSONObject generateNodesJson(String pointsString) throws JSONException {
        JSONObject pointList = new JSONObject(pointsString);
        JSONArray pointListArray = pointList.getJSONArray(DATA);
        JSONArray newNodesList = new JSONArray();
        for (int i = 0; i < pointListArray.length(); i++) {
            JSONObject point = pointListArray.getJSONObject(i);
            JSONObject newNode = new JSONObject();
            // Every point must have location, id, floorId, name, level and description, or get
            // throws and the whole conversion fails.
            newNode.put(LOCATION_KEY, point.get(LOCATION_KEY));
            newNode.put(ID_KEY, point.get(ID_KEY));
            newNode.put(FLOOR_ID_KEY, point.get(FLOOR_ID_KEY));
            newNode.put(NAME_KEY, point.get(NAME_KEY));
            newNode.put(LEVEL_KEY, point.get(LEVEL_KEY));
            newNode.put(DESCRIPTION_KEY, point.get(DESCRIPTION_KEY));
            // A metaData value that is not a JSON object, such as an array or a string, is
            // replaced with an empty object, so the algorithm always receives an object here.
            if(point.opt(METADATA_KEY) == null || point.opt(METADATA_KEY).getClass() != JSONObject.class) {
                newNode.put(METADATA_KEY, new JSONObject());
            } else {
                newNode.put(METADATA_KEY, point.get(METADATA_KEY));
            }
            // portalId is always written as an empty string for nodes.
            newNode.put(PORTAL_ID_KEY, "");
            newNodesList.put(newNode);
        }
        JSONObject inputFilesJson = new JSONObject();
        inputFilesJson.put(DATA, newNodesList);
        return inputFilesJson;
    }

    /**
     * Generates a JSONObject beaconFamilies.json file for use with the on Device Position Algorithm
     * @param pointsString A String representation of the points.json file
     * @return A JSONObject that can be fed into the Algorithm
     * @throws JSONException If there is an error parsing json from string
     */
    public static JSONObject generateBeaconsJson(String pointsString) throws JSONException {
        JSONObject pointList = new JSONObject(pointsString);
        JSONArray pointListArray = pointList.getJSONArray(DATA);
        JSONArray beaconFamiliesArray = new JSONArray();

        for (int i = 0; i < pointListArray.length(); i++) {
            JSONObject point = pointListArray.getJSONObject(i);
            // Beacons are encoded in the point description. Points whose description lacks "UUID"
            // are not beacons and are skipped silently.
            String description = point.getString(DESCRIPTION_KEY);
            if (!description.contains(UUID_KEY)) {
                continue;
            }
            String UUID;
            // The portal flag is read and then stripped, so the text "isPortal" never leaks into
            // the UUID or the parsed numbers.
            boolean isPortal = description.contains(IS_PORTAL_KEY);
            description = description.replace(IS_PORTAL_KEY, "");
            int minor;
            int major;
            // The hex form is checked first, so a description holding both markers is parsed as
            // hex.
            if (description.contains(MINOR_MAJOR_HEX)) {
                // The UUID is everything before the marker with all spaces removed. Its "UUID:"
                // prefix is removed later, when it is written out.
                UUID = description.substring(0, description.indexOf(MINOR_MAJOR_HEX)).replace(" ", "");
                String minorMajorHex;
                minorMajorHex = description.substring(description.indexOf(MINOR_MAJOR_HEX)).
                        replace(" ", "").
                        replace(MINOR_MAJOR_HEX, "");
                String[] minorMajor;
                // Splits on a literal dot, and exactly two parts are required, otherwise the point
                // is logged and skipped. Example: "Minor.Major: 1A.2B" gives minor 0x1A = 26 and
                // major 0x2B = 43. In this form minor comes first.
                minorMajor = minorMajorHex.split("\\.");
                if (minorMajor.length != 2) {
                    PwLog.e(TAG, "Incorrect minor major format for point with description " + description);
                    continue;
                }

                String minorString;
                String majorString;
                minorString = minorMajor[0];
                majorString = minorMajor[1];

                // Integer.parseInt throws NumberFormatException on non-hex text. That exception is
                // unchecked and is not caught in this method.
                minor = Integer.parseInt(minorString, 16);
                major = Integer.parseInt(majorString, 16);
            } else if (description.contains(MAJOR_MINOR_DECIMAL)) {
                UUID = description.substring(0, description.indexOf(MAJOR_MINOR_DECIMAL)).replace(" ", "");
                String majorMinorDecimal;
                majorMinorDecimal = description.substring(description.indexOf(MAJOR_MINOR_DECIMAL)).
                        replace(" ", "").
                        replace(MAJOR_MINOR_DECIMAL, "");
                String[] majorMinor;
                // Decimal form with major first. Example: "Major.Minor.D: 100.7" gives major 100
                // and minor 7.
                majorMinor = majorMinorDecimal.split("\\.");
                if (majorMinor.length != 2) {
                    PwLog.e(TAG, "Incorrect major minor format for point with description " + description);
                    continue;
                }

                String majorString;
                String minorString;
                majorString = majorMinor[0];
                minorString = majorMinor[1];

                major = Integer.parseInt(majorString);
                minor = Integer.parseInt(minorString);
            } else {
                PwLog.e(TAG, "Incorrect major minor format for point with description " + description);
                continue;
            }
            JSONObject familyObject = new JSONObject();

            familyObject.put(LOCATION_KEY, point.get(LOCATION_KEY));
            familyObject.put(ID_KEY, point.get(ID_KEY));
            familyObject.put(FLOOR_ID_KEY, point.get(FLOOR_ID_KEY));
            familyObject.put(NAME_KEY, point.get(NAME_KEY));
            // The node's level is emitted under the floorLevel key here, unlike in nodes.json.
            familyObject.put(FLOOR_LEVEL_KEY, point.get(LEVEL_KEY));
            familyObject.put(IS_PORTAL_KEY, isPortal);

            familyObject.put(UUID_KEY, UUID.replace(UUID_KEY + ":", ""));
            familyObject.put(MINOR_KEY, minor);
            familyObject.put(MAJOR_KEY, major);

            // Fixed defaults for every beacon
            familyObject.put(RSSI_KEY, RSSI_AT_ONE_M);
            // Every beacon gets the same RSSI at one metre (-59.5) and deployment height (1). None
            // of these come from the input.
            familyObject.put(HEIGHT_KEY, DEPLOYMENT_HEIGHT);

            beaconFamiliesArray.put(familyObject);
        }

        JSONObject finalJsonStorageObject = new JSONObject();
        finalJsonStorageObject.put(DATA, beaconFamiliesArray);
        return finalJsonStorageObject;
    }

    /**
     * Generates a {@link PlatformConfigurationImpl} using the {@link Building} configuration
     * overridden with the custom hardware.json for the device model
     * @param hardwareJsonString the hardware.json contents as a JSON string
     * @param building the {@link Building} configuration
     * @return A {@link PlatformConfigurationImpl} with any custom overrides
     */
    public static PlatformConfigurationImpl generateCustomConfig(String hardwareJsonString, Building building) {
        // The Moshi instance needs the generated adapter factory to serialize
        // PlatformConfigurationImpl.
        Moshi moshi = new Moshi.Builder().add(JsonAdapterFactory.create()).build();
        PlatformConfigurationImpl configuration = building.android();
        try {
            // The building config is round-tripped through JSON so overrides can be applied by key
            // name.
            JSONObject originalSettings = new JSONObject(moshi.adapter(PlatformConfigurationImpl.class).toJson(configuration));
            JSONObject hardwareJson = new JSONObject(hardwareJsonString);
            // The "hardware" object is required. If it is missing, the JSONException is caught
            // below and the unmodified building config is returned.
            JSONObject hardwareSettings = hardwareJson.getJSONObject(HARDWARE_KEY);

            // Generic Android overrides are applied first and device-model overrides second, so
            // the model-specific values win.
            if (hardwareSettings.has(ANDROID_KEY)) {
                JSONObject androidHardwareSettings = hardwareSettings.getJSONObject(ANDROID_KEY);
                overrideSettings(originalSettings, androidHardwareSettings);
            }

            // Model keys must match Build.MODEL exactly, including case.
            String buildModel = Build.MODEL;
            if (hardwareSettings.has(buildModel)) {
                JSONObject buildModelHardwareSettings = hardwareSettings.getJSONObject(buildModel);
                overrideSettings(originalSettings, buildModelHardwareSettings);
            }

            configuration = moshi.adapter(PlatformConfigurationImpl.class).fromJson(originalSettings.toString());
        } catch (JSONException | IOException e) {
            PwLog.e(TAG, "Error parsing hardware JSON." + e.getLocalizedMessage());
        }

        return configuration;
    }

    /**
     * Replaces every value in the original settings whose key is also present in the hardware settings.
     *
     * @param originalSettings Original settings from platform/building android
     * @param hardwareSettings Settings from hardware.json based on model or android
     * @throws JSONException If a value cannot be read or written
     */
    private static void overrideSettings(JSONObject originalSettings, JSONObject hardwareSettings) throws JSONException {
        // Only keys already present in the original settings are replaced, and extra hardware keys
        // are ignored. Values are copied as-is, so their types must suit the adapter in fromJson.
        Iterator<String> keys = originalSettings.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                if (hardwareSettings.has(key)) {
                    Object value = hardwareSettings.get(key);
                    originalSettings.put(key, value);
                }
            }
    }


}
