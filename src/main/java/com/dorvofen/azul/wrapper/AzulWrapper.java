/*
 * Bridges Java location data to a native positioning library loaded as "Azul". prepareData turns a
 * Building, its PlatformConfiguration and node JSON into a Settings object and passes it to native
 * code. It then has the native side parse the node data, the edge data and an empty list of
 * observable beacons. init, run, deInit and reset forward to native lifecycle calls, and sensor
 * values, beacon readings and raw positions from other providers go in through the public setters.
 * The private on... methods post each result to the main looper, so the AzulAlgorithmListener is
 * called on the main thread.
 */
package com.dorvofen.azul.wrapper;

import android.content.Context;
import android.os.Handler;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.provider_managed.Beacon;
import com.dorvofen.location.provider_managed.Building;
import com.dorvofen.location.provider_managed.CMX;
import com.dorvofen.location.provider_managed.Floor;
import com.dorvofen.location.provider_managed.PlatformConfiguration;
import com.dorvofen.location.provider_managed.ReferencePoints;
import com.dorvofen.location.provider_managed.Senion;
import com.dorvofen.location.provider_managed.Vble;
import com.dorvofen.location.provider_managed.VbleFloor;
import com.dorvofen.location.provider_managed.wrapper.IndoorLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AzulWrapper {
    /**
     * Keys that read coordinates both from the reference-point maps and from the "location"
     * objects in the node JSON.
     */
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String TOP_LEFT = "topLeft";
    private static final String TOP_RIGHT = "topRight";
    private static final String BOTTOM_LEFT = "bottomLeft";
    private static final String BOTTOM_RIGHT = "bottomRight";
    /**
     * Node names matched against each node's "name" field; all three must be present on a floor
     * before they replace its corners.
     */
    private static final String XY_MARKER_1 = "XY_MARKER_1";
    private static final String XY_MARKER_2 = "XY_MARKER_2";
    private static final String XY_MARKER_3 = "XY_MARKER_3";


    private Settings azulSettings;
    public static final String TAG = AzulWrapper.class.getSimpleName();
    /**
     * Stays 0.0 until prepareData sets it to 1.0.
     */
    private double scaleFactor;

    static {
        // Runs when the class is first used, so the native methods below are bound before any
        // instance exists; if the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError.
        System.loadLibrary("Azul");
    }

    private final Handler runOnUiThreadHandler;
    private AzulAlgorithmListener mListener;

    public AzulWrapper(Context context, AzulAlgorithmListener listener) {
        // Bound to the main looper, so runOnUiThread queues work on the UI thread whatever thread
        // calls it.
        runOnUiThreadHandler = new Handler(context.getMainLooper());
        this.mListener = listener;
    }

    /**
     * Steps run in a fixed order: Settings is built and overlaid with the platform configuration
     * before initSettings hands it to native code, and only then are the nodes and the edges
     * parsed. The JSONObject is used only to find XY markers, and the strings go to the native
     * parsers.
     */
    public void prepareData(Building building, PlatformConfiguration customConfiguration, JSONObject nodes, String nodesString, String edgesString, String beaconsString) {
        azulSettings = buildingToSettings(building, nodes);
        applyPlatformConfig(customConfiguration, azulSettings);
        initSettings(azulSettings);
        // load json nodes and edges data
        loadNodesData(nodesString);
        loadEdgeData(edgesString);

        // start with no observable beacons
        loadObservableBeaconsData("{\"data\":[]}");
        scaleFactor = 1.0;
        PwLog.d(TAG, "prepareData: scaleFactor=" + scaleFactor);
    }

    /**
     * Only the provider configs the building has are filled in; any other one keeps whatever the
     * new Settings holds.
     */
    private Settings buildingToSettings(Building building, JSONObject nodes) {
        PlatformConfiguration androidConfig = building.android();
        Settings settings = new Settings();
        settings.BEACON_FAMILIES = beaconImplListToBeaconFamilies(androidConfig);

        if(building.senionConfig() != null) {
            settings.CONFIG_SLY = senionConfigToSettingsSenionConfig(building.senionConfig());
        }
        if(building.vbleConfig() != null) {
            // Reference points are built only for the Vble config, because ConfigVble is the only
            // config here that takes them.
            Map<Long, Map<String,IndoorLocation>> referencePoints = extractReferencePoints(building, nodes);
            settings.CONFIG_VBLE = vbleConfigToSettingsBeaconConfig(building.vbleConfig(), referencePoints);
        }
        if(building.cmxConfig() != null) {
            settings.CONFIG_CMX = cmxConfigToSettingsCMXConfig(building.cmxConfig());
        }
        return settings;

    }

    /**
     * Builds, for each floor id, a map from the four corner names to locations, taken from the
     * floor's reference points unless the node JSON supplies all three XY markers for that floor.
     */
    private Map<Long,Map<String, IndoorLocation>> extractReferencePoints(Building building, JSONObject nodes) {

        Map<Long,Map<String, IndoorLocation>> floorReferencePoints = new HashMap<>();

        for (Floor floor : building.floors()) {

            Map<String, IndoorLocation> floorPoints =  new HashMap<>();
            ReferencePoints referencePoints = floor.referencePoints();

            double latitude = referencePoints.topLeft().get(LATITUDE);
            double longitude = referencePoints.topLeft().get(LONGITUDE);
            IndoorLocation topLeft = new IndoorLocation(latitude, longitude, floor.id());
            floorPoints.put(TOP_LEFT, topLeft);

            latitude = referencePoints.topRight().get(LATITUDE);
            longitude = referencePoints.topRight().get(LONGITUDE);
            IndoorLocation topRight = new IndoorLocation(latitude, longitude, floor.id());
            floorPoints.put(TOP_RIGHT, topRight);

            latitude = referencePoints.bottomLeft().get(LATITUDE);
            longitude = referencePoints.bottomLeft().get(LONGITUDE);
            IndoorLocation bottomLeft = new IndoorLocation(latitude, longitude, floor.id());
            floorPoints.put(BOTTOM_LEFT, bottomLeft);

            latitude = referencePoints.bottomRight().get(LATITUDE);
            longitude = referencePoints.bottomRight().get(LONGITUDE);
            IndoorLocation bottomRight = new IndoorLocation(latitude, longitude, floor.id());
            floorPoints.put(BOTTOM_RIGHT, bottomRight);

            // XY markers, when all three exist on the floor, replace the reference points
            Map<String, IndoorLocation> xyMarkers = extractCurrentFloorXYMarkers(nodes, floor.id());
            // With only one or two markers the four reference corners are kept unchanged.
            if (xyMarkers.size() == 3) {
                IndoorLocation topLeft1 = xyMarkers.get(XY_MARKER_1);
                IndoorLocation topRight1 = xyMarkers.get(XY_MARKER_2);
                IndoorLocation bottomR = xyMarkers.get(XY_MARKER_3);

                floorPoints.put(TOP_LEFT, topLeft1);
                floorPoints.put(TOP_RIGHT, topRight1);
                floorPoints.put(BOTTOM_RIGHT, bottomR);

                // The missing corner completes a parallelogram: the offset from marker 2 to marker
                // 3 is added to marker 1. Markers (10,20), (10,30) and (5,30) give an offset of
                // (-5,0) and a bottom-left of (5,20).
                double dLat = bottomR.lat - topRight1.lat;
                double dLng = bottomR.lon - topRight1.lon;

                IndoorLocation bottomLeft1 = new IndoorLocation(topLeft1.lat + dLat, topLeft1.lon + dLng, floor.id());
                floorPoints.put(BOTTOM_LEFT, bottomLeft1);
            }

            floorReferencePoints.put((long)floor.id(), floorPoints);
        }

        return floorReferencePoints;
    }

    /**
     * Collects the XY markers of one floor from the nodes "data" array. A JSONException, for
     * example from a node with no "floorId" or "name", ends the scan and is logged, and markers
     * found before it are still returned. A repeated marker name keeps the last one found.
     */
    private Map<String, IndoorLocation> extractCurrentFloorXYMarkers(JSONObject nodes, long floorID) {
        Map<String, IndoorLocation> xyMarkers = new HashMap<>();
        try {
            JSONArray array = nodes.getJSONArray("data");

            for (int index = 0; index < array.length(); index++) {
                // get location info
                JSONObject point = array.getJSONObject(index);
                String floorIDString = point.getString("floorId");
                String name = point.getString("name");

                // Floor ids are compared as decimal strings, so 42 matches "42" but not "042".
                if (floorIDString != null && floorIDString.equals(String.valueOf(floorID))) {
                    if (name.equals(XY_MARKER_1) || name.equals(XY_MARKER_2) || name.equals(XY_MARKER_3)) {
                        JSONObject location = point.getJSONObject("location");
                        IndoorLocation loc = new IndoorLocation(location.getDouble(LATITUDE),
                                location.getDouble(LONGITUDE), floorID);
                        xyMarkers.put(name, loc);
                    }
                }
            }
        } catch (JSONException e) {
            PwLog.e("TAG", e.getMessage());
        }

        return xyMarkers;
    }

    /**
     * Overwrites the beacon and Markov tuning fields of settings with the platform configuration's
     * values.
     */
    private void applyPlatformConfig(PlatformConfiguration platformConfiguration, Settings settings)
    {
        settings.BEACON_MIN_TO_ENTER_FLOOR = platformConfiguration.beaconMinToEnterFloor();
        settings.BEACON_MIN_TO_STAY_ON_FLOOR = platformConfiguration.beaconMinToStayOnFloor();
        settings.BEACON_BLACKOUT_DURATION_LOST_TOP = platformConfiguration.beaconBlackoutDurationWhenLostTop();
        settings.BEACON_HISTORY_MAXAGE_STATIONARY = platformConfiguration.beaconMaxSampleAgeStationary();
        settings.BEACON_HISTORY_MAXAGE_MOVING = platformConfiguration.beaconMaxSampleAgeWalking();
        settings.BEACON_MINSAMPLES_TO_CALCULATE_STATIONARY = platformConfiguration.beaconMinSamplesToCalculateStationary();
        settings.BEACON_MINSAMPLES_TO_CALCULATE_WALKING = platformConfiguration.beaconMinSamplesToCalculateWalking();

        settings.MARKOV_NUM_READINGS = platformConfiguration.markovNumReadings();
        settings.MARKOV_READING_INTERVAL = platformConfiguration.markovReadingInterval();
        settings.MARKOV_WALK_THRESHOLD_MAX = platformConfiguration.markovWalkThresholdMax();
        settings.MARKOV_WALK_THRESHOLD_MIN = platformConfiguration.markovWalkThresholdMin();
        settings.MARKOV_MAX_QUEUE_SIZE = platformConfiguration.markovMaxQueueSize();
        settings.MARKOV_COMPUTED_SPEED_LINEAR_VALUE_1 = platformConfiguration.markovComputedSpeedLinearValue1();
        settings.MARKOV_COMPUTED_SPEED_LINEAR_VALUE_2 = platformConfiguration.markovComputedSpeedLinearValue2();
    }

    private ConfigSly senionConfigToSettingsSenionConfig(Senion senion)
    {
        ConfigSly configSly = new ConfigSly();
        // Marked active whenever the building has a Senion config; the floor mapping is put into a
        // new HashMap.
        configSly.active = true;
        configSly.acceptanceRadius = senion.acceptanceRadius();
        configSly.confidenceFactor = senion.confidenceFactor();
        configSly.mapKey = senion.mapKey();
        configSly.customerId = senion.customerId();
        configSly.floorIDMapping = new HashMap<>(senion.floorIdMapping());
        return configSly;
    }

    private ConfigVble vbleConfigToSettingsBeaconConfig(Vble vble, Map<Long, Map<String, IndoorLocation>> referencePoints)
    {
        ConfigVble configVble = new ConfigVble();
        configVble.type = vble.type();
        configVble.active = true;
        configVble.confidenceFactor = vble.confidenceFactor();
        configVble.mobileSdkKey = vble.mobileSdkKey();
        HashMap<String, Long> floorIdMap = new HashMap<>();
		// Each Vble floor id maps to its maasId widened to long; if two floors share an id, the
		// later one wins.
		for (VbleFloor floor : vble.floors())
        {
            floorIdMap.put(floor.id(), (long)floor.maasId());
        }
        configVble.floorIDMapping = floorIdMap;
        configVble.referencePointsMapping = referencePoints;

        return configVble;
    }

    public Settings getAzulSettings() {
        return azulSettings;
    }

    /**
     * Entries are added to the floorIDMapping map that the new ConfigCMX already holds, with
     * Integer values widened to long; a null mapping leaves that map as it was built.
     */
    private ConfigCMX cmxConfigToSettingsCMXConfig(CMX cmx)
    {
        ConfigCMX configCMX = new ConfigCMX();
        configCMX.active = true;
        configCMX.confidenceFactor = cmx.confidenceFactor();
        Map<String, Integer> cmxFloorMap = cmx.floorIdMapping();
        if (cmxFloorMap != null)
        {
            for (Map.Entry<String, Integer> entry : cmxFloorMap.entrySet())
            {
                configCMX.floorIDMapping.put(entry.getKey(), entry.getValue().longValue());
            }
        }
        configCMX.venueGuid = cmx.venueGuid();
        configCMX.maximumLingeringTime = cmx.maximumLingeringTime();
        configCMX.minimalStationaryTime = cmx.minimalStationaryTime();

        return configCMX;
    }

    private ArrayList<BeaconFamily> beaconImplListToBeaconFamilies(PlatformConfiguration currentConfig)
    {
        List<? extends Beacon> beacons = currentConfig.beaconFamilies();
        ArrayList<BeaconFamily> beaconFamilies = new ArrayList<>();
		// One BeaconFamily per configured beacon, kept in the same order.
		for (Beacon currentBeacon : beacons)
        {
            BeaconFamily resultBeaconFamily = new BeaconFamily();
            resultBeaconFamily.UUID = currentBeacon.uuid();
            resultBeaconFamily.Description = currentBeacon.description();
            resultBeaconFamily.ATTENUATION = currentBeacon.attenuation();
            resultBeaconFamily.MIN_BEACON_POWER = currentBeacon.minBeaconPower();
            resultBeaconFamily.BEACON_MAX_POWER_STDDEV = currentBeacon.maxBeaconPowerStdDev();
            resultBeaconFamily.BEACON_MAX_SAMPLE_BAD = currentBeacon.maxBeaconSampleBad();
            resultBeaconFamily.BEACON_MINSAMPLES_PER_SECOND = currentBeacon.minBeaconSamplesPerSecond();
            resultBeaconFamily.BEACON_NEAR_PORTAL_POWER = currentBeacon.beaconPortalPowerNearby();
            resultBeaconFamily.BEACON_PORTAL_POWER_DELTA = currentBeacon.beaconPortalPowerDelta();
            beaconFamilies.add(resultBeaconFamily);
        }
        return beaconFamilies;
    }


    //init algorithm
    public void init() {
        initAlgorithm();
    }

    //run algorithm
    public void run() {
        runAlgorithm();
    }


    //deinit algorithm
    public  void deInit(){
        deInitAlgorithm();
    }


    //reset algorithm
    public  void reset(){
        resetAlgorithm();
    }


    // load json data
    private void loadEdgeData(String edgesFileContent){
        parseEdges(edgesFileContent);
    }

    private void loadNodesData(String nodesFileContent){
        parseNodes(nodesFileContent);
    }

    private void loadObservableBeaconsData(String observableBeaconsFileContent){
        parseObserverableBeacons(observableBeaconsFileContent);
    }


    /**
     * synchronized so that concurrent callers hand over their arrays one at a time. An empty list
     * makes no native call at all.
     */
    synchronized public void setReceivedBeaconsWrapper(List<BeaconReading> receivedBeacons){
        if(receivedBeacons.size() > 0) {
            // Copies the list into an array of the same length, the form the native setter takes.
            BeaconReading[] beaconReadingsArray = new BeaconReading[receivedBeacons.size()];
            for( int i = 0; i < receivedBeacons.size(); i++) {
                BeaconReading reading = receivedBeacons.get(i);
                beaconReadingsArray[i] = reading;
            }           setReceivedBeacons(beaconReadingsArray);
        }
    }

    //heading setter
    public void setHeadingWrapper(float heading){
        setHeading(heading);
    }

    //gyro setter
    public void setGyroDataWrapper(float i){
        setGyroData(i);
    }

    //accelerometerData setter
    public void setAccelerometerDataWrapper(float[] accelerometerData){
        setAccelerometerData(accelerometerData);
    }

    // getter edge
    public Edge[] getEdges(){
        // Logs the edge count each time the native side returns the graph.
        Edge[] edges = getGraphEdges();
        PwLog.d("AzulWrapper", "edges array size " + edges.length);
        return edges;
    }

    // getter beacons
    public BeaconSpec[] getBeacons(){
        return  getObserverableBeacons();
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setSLBluedotPosition(double lat ,double lon ,double unCertaintyRadius,long floorID){
        setSLProviderRawLocation(lat, lon, unCertaintyRadius, floorID);
    }

    public void setMistBluedotPosition(double originX, double originY, double scaleX, double scaleY, long floorID,
                                                       IndoorLocation topLeft, IndoorLocation topRight, IndoorLocation bottomRight) {
        // Passes the provider's origin and scale together with three floor corners, so the native
        // side can map them onto the floor.
        setMistProviderRawLocation(originX, originY, scaleX, scaleY, floorID, topLeft, topRight, bottomRight);
    }

    public void setCMXBluedotPosition(double lat, double lng, long floorID) {
        setCMXProviderRawLocation(lat, lng, floorID);
    }

    public void setIndoorAtlasBluedotPosition(double lat, double lng, long floorID, double accuracy) {
        setIndoorAtlasRawLocation(lat, lng, floorID, accuracy);
    }

    private void runOnUiThread(Runnable runnable) {
        // Handler.post queues the runnable, so listener calls run later on the main thread in the
        // order they were posted.
        runOnUiThreadHandler.post(runnable);
    }

    //native
    private native void initAlgorithm();
    /**
     * Each native method is bound to the library loaded in the static block.
     */
    private native void deInitAlgorithm();
    private native void initSettings(Settings settings);
    private native Settings getSettings();
    private native void runAlgorithm();
    private native void resetAlgorithm();
    private native void setHeading(float newHeading);

    private native void parseEdges(String edgesFileContent);
    private native void parseNodes(String nodesFileContent);
    private native void parseObserverableBeacons(String observerableBeacons);
    private native void setReceivedBeacons(BeaconReading[] beaconReadingsArray);

    private native int getMotionType();
    private native void setGyroData(float i);
    private native void setAccelerometerData(float[] accelerometerData);
    private native Edge[] getGraphEdges();
    private native BeaconSpec[] getObserverableBeacons();
    private native int getGyroEvent();
    private native void setSLProviderRawLocation(double lat ,double lon ,double unCertaintyRadius, long floorID);
    private native void setMistProviderRawLocation(double originX, double originY, double scaleX, double scaleY, long floorID,
                                           IndoorLocation topLeft, IndoorLocation topRight, IndoorLocation bottomRight);
    private native void setCMXProviderRawLocation(double lat, double lng, long floorID);
    private native void setIndoorAtlasRawLocation(double lat, double lng, long floorID, double accuracy);

    //callback
    private void onBluedotPositionUpdate(final double lat, final double lon, final float confidenceFactor, final long floorId) {
        PwLog.d("AzulWrapper", "Bluedot positionUpdate from azul wrapper");
        // The arguments are final, so the runnable can capture them; the LatLng is built when the
        // runnable runs on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onBluedotPositionUpdate(new com.google.android.gms.maps.model.LatLng(lat, lon), confidenceFactor, floorId);
            }
        });
    }

    private void onRawEstimatePositionUpdate(final double lat, final double lon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onRawEstimatePositionUpdate(new com.google.android.gms.maps.model.LatLng(lat, lon));
            }
        });
    }

    private void onEstimatedEdgePositionsUpdate(final EstimatedEdgePosition[] estimatedEdgePositions) {
        // Copies the array into a new ArrayList before posting, so the listener gets a List that
        // it can resize.
        final List<EstimatedEdgePosition> estimatedEdgePositionList = new ArrayList<>(Arrays.asList(estimatedEdgePositions));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onEstimatedEdgePositionsUpdate(estimatedEdgePositionList);
            }
        });
    }

    private void onDestinationNodeChanged(final long edgeId, final double compassHeading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onDestinationNodeChanged(edgeId, compassHeading);
            }
        });
    }

    private void onFloorChanged(final long floorId, final BeaconSpec[] beacons, final Edge[] edges) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onFloorChanged(floorId, beacons, edges);
            }
        });
    }

    private void onCompassUpdate(final double compassHeading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onCompassUpdate(compassHeading);
            }
        });
    }

    private void onSlyAlgoPositionUpdate(final double lat , final double lon , final double uncertaintyRadius ,final long floorID){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sly results are delivered through the listener's onGaltaNorAlgoPositionUpdate.
                mListener.onGaltaNorAlgoPositionUpdate(lat, lon, uncertaintyRadius, floorID);
            }
        });
    }

    private void onMistAlgoPositionUpdate(final double lat , final double lon ,final long floorID){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lat and lon received here go to the listener's x and y parameters.
                mListener.onMistAlgoPositionUpdate(lat, lon, floorID);
            }
        });
    }

    private void onCMXAlgoPositionUpdate(final double lat, final double lng, final double confidenceRadius, final long floorID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onCMXAlgoPositionUpdate(lat, lng, confidenceRadius, floorID);
            }
        });
    }

}
