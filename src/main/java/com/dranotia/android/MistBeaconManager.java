/*
 * Turns BLE advertisements into timestamped JSON readings and, on each getBeaconInformation()
 * call, turns the recent ones into a per-beacon report. onBleAdvertisement() appends a reading to
 * allBeaconInformation. getBeaconInformation() prunes that list to the sliding window and drops
 * weak or unlisted beacons. It hands the surviving readings to the listener as MSTBeacon objects,
 * then groups them per UUID/major/minor with up to five RSSIs, sorts them by average RSSI and
 * strips the average. One reentrant lock guards the shared reading lists and the beacon-type
 * string, and calls already holding it take it again; start() must run before any reading arrives,
 * since it creates the lists the readings go into.
 */
package com.dranotia.android;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;

import com.dranotia.android.logging.MistLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Collects the beacons reported by the scanner, keeps their readings for a sliding window of time and hands them
// on to the listener and, collated per beacon, to the caller of getBeaconInformation().
// vBLEList: when set, beacons that are not in this UUID/major/minor list are dropped and reported as unrecognized.
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class MistBeaconManager {
    // Constants
    protected static final int MIST_MANUFACTURER_ID = 0x0118;
    protected static final int EST_MANUFACTURER_ID = 0x004c;
    public final static ParcelUuid EDDYSTONE_SERVICE_UUID =
            ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB");

    /**
     * Cap on the RSSI values kept per beacon in the collated report; once a beacon holds this
     * many, the oldest value is dropped before a new one is added.
     */
    public final static int MAX_NUM_RSSI_VALUES_PER_BEAM = 5;

    /**
     * A reading passes only when its RSSI is strictly above this, so -105 itself is rejected while
     * -104 passes.
     */
    public final static int RSSI_THRESHOLD = -105;

    // Private fields
    private MSTCentralManager mstCentralManager;
    private MistBeaconScanner mistBeaconScanner;
    private Application application;

    private final String tag = this.getClass().getName();
    private Handler parsingHandler;
    /**
     * Readings accepted in the latest pass, in arrival order; getBeaconInformation() takes it and
     * resets it, so each accepted set is collated once.
     */
    private JSONArray beaconInformation;
    /**
     * Every timestamped reading still inside the sliding window; the scanner path appends to it,
     * and each pass replaces it with its pruned copy.
     */
    private JSONArray allBeaconInformation;
    private ArrayList<Object[]> allBeaconByteRecords;
    private ArrayList<ScanResult> allScanResults;
    private String regionName;
    /**
     * Reentrant because segregateBeaconInformation(), which runs under this lock, calls
     * pruneBeaconsOutsideSlidingWindow() and putBeaconInformation(), and both take it again.
     */
    private final Lock lock = new ReentrantLock();
    private MistLoggingMetricsHub mistLoggingMetricsHub;
    private MistBeaconManagerListener mistBeaconManagerListener;
    private BatteryUsage batteryUsage;
    /**
     * Window length in whole seconds, compared against the integer-divided age of each reading.
     */
    private int slidingWindow;
    private boolean shouldSendRawRSSIs;
    private MistBeaconMetrics beaconMetrics;
    private boolean writingData;
    private boolean isTimeToSendLog;
    /**
     * Semicolon-terminated list of reading types seen since the last getBeaconTypesInformation()
     * call, such as "iBeacon;Altbeacon;".
     */
    private String beaconTypes = "";
    /**
     * MSTBeacon objects built in the current pass; they are handed to the listener and the list is
     * then replaced with a fresh one.
     */
    private ArrayList<MSTBeacon> mstBeaconArrayList = new ArrayList<>();
    /**
     * Every UUID/major/minor triplet rejected by the filter list so far, kept as text.
     */
    protected ArrayList<String> unrecognizedBeaconList;

    private static final String AVE_RSSI_KEY = "AveRSSI";

    // Protected fields
    protected String defaultAPHUUID;
    /**
     * When true, segregation keeps every reading above the RSSI threshold even if a filter list is
     * set.
     */
    protected boolean isDataCollectionOn;
    /**
     * Test beacon identity; when testBeaconMinorArray has entries, each pass injects synthetic
     * readings for these minors.
     */
    protected String testBeaconUUID;
    protected int testBeaconMajor;
    protected Integer[] testBeaconMinorArray;
    /**
     * Filter list keyed by UUID, then by major, holding the allowed minors; UUIDs are matched as
     * exact strings and stored readings carry lowercase UUIDs, so keys must be lowercase to match.
     */
    private HashMap<String, HashMap<Integer, Integer[]>> vBLEList;

    // Methods
    /**
     * Constructs the beacon manager with a two-second sliding window and raw RSSI reporting.
     * @param mSTCentralManager
     * @param application
     * @param regionName
     * @param logLevel
     */
    protected MistBeaconManager(MSTCentralManager mSTCentralManager, Application application, String regionName,
                                String logLevel, MistBeaconManagerListener mistBeaconManagerListener,
                                BatteryUsage batteryUsage) {

        mstCentralManager = mSTCentralManager;
        this.application = application;
        this.regionName = regionName;
        this.mistBeaconManagerListener = mistBeaconManagerListener;
        this.batteryUsage = batteryUsage;
        beaconMetrics = new MistBeaconMetrics();
        slidingWindow = 2;
        shouldSendRawRSSIs = true;
    }

    /**
     * Constructs the beacon manager with the given sliding window size, in seconds, and raw RSSI setting.
     * @param mSTCentralManager
     * @param application
     * @param regionName
     * @param logLevel
     * @param slidingWindowSize
     */
    protected MistBeaconManager(MSTCentralManager mSTCentralManager, Application application, String regionName,
                                String logLevel, MistBeaconManagerListener mistBeaconManagerListener,
                                BatteryUsage batteryUsage, int slidingWindowSize, boolean sendRawRSSIs) {
        mstCentralManager = mSTCentralManager;
        this.application = application;
        this.regionName = regionName;
        this.mistBeaconManagerListener = mistBeaconManagerListener;
        this.batteryUsage = batteryUsage;
        beaconMetrics = new MistBeaconMetrics();
        slidingWindow = slidingWindowSize;
        shouldSendRawRSSIs = sendRawRSSIs;
    }


    /**
     * Sets the virtual beacon filter list on the manager
     * @param beaconList
     */
    protected void setVBLEList(HashMap<String, HashMap<Integer, Integer[]>> beaconList) {
        // Null turns filtering off: segregateBeaconInformation() then keeps every reading above
        // the RSSI threshold.
        vBLEList = beaconList;
    }

    /**
     * Replaces the current beacon information; null resets it to an empty array.
     * @param jsObject
     */
    protected void setBeaconInformation (JSONArray jsObject) {
        try {
            lock.lock();

            if(jsObject != null) {
                beaconInformation = jsObject;
            } else {
                beaconInformation = new JSONArray();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Appends one reading to the raw list; allBeaconInformation is only created in start(), so
     * start() has to have run before this is called.
     */
    protected void putBeaconInformation (JSONObject jsObject) {
        try {
            lock.lock();
            System.out.println("DEBUG allBeaconInformation - putBeaconInfo:" + jsObject);
            allBeaconInformation.put(jsObject);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Updates the sliding window size, in seconds, used to drop old beacon readings.
     * @param slidingWindowSizeS
     */
    protected void updateSlidingWindowSize(int slidingWindowSizeS) {
        // Takes effect at the next pruning pass; readings already pruned are gone and are not
        // brought back by a larger window.
        slidingWindow = slidingWindowSizeS;
    }

    /**
     * Sets whether the raw RSSI values are sent instead of their rounded average.
     * @param shouldSendRawRSSIsS
     */
    protected void updateSendRawRssisStatus(boolean shouldSendRawRSSIsS) {
        // Read by removeAverageRssi(); false replaces each beacon's RSSI list with its rounded
        // average.
        shouldSendRawRSSIs = shouldSendRawRSSIsS;
    }

    /**
     * Returns the beacon metrics object.
     * @return MistBeaconMetrics
     */
    public MistBeaconMetrics getBeaconMetrics() {
        return beaconMetrics;
    }

    /**
     * Linear search for the entry with the same UUID, major and minor, compared case-insensitively
     * as strings; entries that lack one of the keys are skipped, and -1 means no match.
     */
    private int getIndexIfBeaconPresentInArray(JSONArray beaconArray, String oldUUID,
                                               String oldMajor, String oldMinor) {
        for (int i = 0; i < beaconArray.length(); i++) {

            try {
                if (oldUUID.equalsIgnoreCase(beaconArray.getJSONObject(i).getString("UUID")) &&
                        oldMajor.equalsIgnoreCase(beaconArray.getJSONObject(i).getString("Major")) &&
                        oldMinor.equalsIgnoreCase(beaconArray.getJSONObject(i).getString("Minor"))) {
                    return i;
                }
            } catch (JSONException e) {
                // DO NOTHING

            }
        }

        // -1 indicates the value is not in the list
        return -1;
    }

    /**
     * Builds one entry per beacon from the flat reading list. A repeat sighting appends its RSSI
     * to that beacon's array and moves the entry to the end, so entries end up ordered by each
     * beacon's latest reading. Readings missing a key are logged and skipped.
     */
    @TargetApi(19)
    private JSONArray getCollatedBeaconInformation(JSONArray jsonArray) {
        // Group the RSSI readings of each beacon into one entry

        JSONArray newBeaconInformation = new JSONArray();

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                JSONObject oldJSONObject = jsonArray.getJSONObject(i);
                String oldUUID = oldJSONObject.getString("UUID");
                String oldMajor = oldJSONObject.getString("Major");
                String oldMinor = oldJSONObject.getString("Minor");
                int indexOfBeacon = getIndexIfBeaconPresentInArray(newBeaconInformation, oldUUID, oldMajor, oldMinor);

                if (indexOfBeacon > -1) {
                    JSONArray RSSIArray = newBeaconInformation.getJSONObject(indexOfBeacon).getJSONArray("RSSIs");
                    if (RSSIArray.length() >= MAX_NUM_RSSI_VALUES_PER_BEAM) {
                        // Example: an array holding [-60,-62,-61,-70,-65] that receives -64
                        // becomes [-62,-61,-70,-65,-64].
                        RSSIArray.remove(0);
                    }
                    RSSIArray.put(oldJSONObject.getInt("RSSI"));
                    // The RSSI array object is reused in the new entry, so the value appended
                    // above is kept.
                    newBeaconInformation.remove(indexOfBeacon);

                    //Remove the old beacon and add the new beacon with the updated RSSI Array
                    JSONObject newJSONObject = new JSONObject();
                    newJSONObject.put("UUID", oldUUID);
                    newJSONObject.put("Major", oldMajor);
                    newJSONObject.put("Minor", oldMinor);
                    newJSONObject.put("RSSIs", RSSIArray);
                    newBeaconInformation.put(newJSONObject);

                } else {
                    //This means that the beacon was not found and a beacon should be created with a JSONArray of size 1.
                    JSONObject newJSONObject = new JSONObject();
                    newJSONObject.put("UUID", oldUUID);
                    newJSONObject.put("Major", oldMajor);
                    newJSONObject.put("Minor", oldMinor);
                    JSONArray RSSIArray = new JSONArray();
                    RSSIArray.put(oldJSONObject.getInt("RSSI"));
                    newJSONObject.put("RSSIs", RSSIArray);
                    newBeaconInformation.put(newJSONObject);
                }
            } catch (JSONException e) {
                if (MSTCentralManager.ERROR) {
                    MistLog.e(tag, "JSONException in getting collated beacon information");
                }
            }
        }

        if (MSTCentralManager.DEBUG) {
            MistLog.d(this.getClass().getName(), "getCollatedBeaconInformation");
            MistLog.d(this.getClass().getName(), "newBeaconInformation: " + newBeaconInformation);
        }

        return newBeaconInformation;
    }

    /**
     * Injects synthetic readings for each configured test minor, tagged TestLabBeacon, so they go
     * through the same pruning and filtering as real ones.
     */
    private void testLabMethod() {
        // If no test beacons, try to stop the method as soon as possible.
        if (testBeaconMinorArray == null || testBeaconMinorArray.length <= 0) return;

        Random r = new Random();
        // One shared base per call, between -79 and -40; each reading then subtracts 0 to 8 from
        // it, giving RSSIs from -87 to -40.
        int baseValue = (r.nextInt(40) * -1) - 40;

        for (int minor : testBeaconMinorArray) {

            // The bound r.nextInt(7)+1 is redrawn on every check, so the number of readings per
            // minor varies from call to call.
            for (int i = 0; i < r.nextInt(7) + 1; i++) {
                int rssi = baseValue + (r.nextInt(9) * -1);
                JSONObject jsObj = getBeaconJsonObject(testBeaconUUID, testBeaconMajor, minor, rssi, "TestLabBeacon");
                putBeaconInformation(jsObj);
            }
        }
    }

    /**
     * Returns a new array holding only the readings whose Date falls within the window; readings
     * without a Date are dropped. Age is (now - Date)/1000 in integer seconds, so with a 2 s
     * window a reading 2999 ms old (2) is kept and one 3000 ms old (3) is dropped. Readings stay
     * in the list until they age out, so one reading can be reported by several consecutive
     * passes.
     */
    private JSONArray pruneBeaconsOutsideSlidingWindow() {
        JSONArray tempBeaconInformation = new JSONArray();
        long nowDate = System.currentTimeMillis();
        try {
            lock.lock();

            for (int i = 0; i < allBeaconInformation.length(); i++) {
                try {
                    JSONObject jsObj = allBeaconInformation.getJSONObject(i);

                    if(jsObj.has("Date")) {
                        long beaconDate = jsObj.getLong("Date");

                        // if the beacon is within our sliding window, append, else ignore
                        if ((nowDate - beaconDate)/1000 <= slidingWindow) {
                            tempBeaconInformation.put(jsObj);
                        }
                    }
                } catch (JSONException e) {
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(tag, "JSONException in pruneBeaconsOutsideSlidingWindow" + e.getMessage());
                    }
                }
            }
        } finally {
            lock.unlock();
        }

        return tempBeaconInformation;
    }

    /**
     * Runs under the lock taken by getBeaconInformation(). Each reading above the RSSI threshold
     * goes into beaconInformation and the MSTBeacon list, either unconditionally (no filter list,
     * or data collection on) or only when its triplet is listed. Unlisted triplets are recorded
     * for the metrics hub.
     */
    private void segregateBeaconInformation () {
        if (MSTCentralManager.DEBUG) {
            MistLog.d(this.getClass().getName(), "segregateBeaconInformation " + allBeaconInformation);
        }

        // Test readings are added before pruning so that their fresh Date lets them survive it.
        testLabMethod();
        // Reset so that only readings accepted in this pass are collated.
        beaconInformation = new JSONArray();

        // Take the all beacon information, remove any that are no longer in the sliding window beacons.
        allBeaconInformation = pruneBeaconsOutsideSlidingWindow();

        int countBeacons = 0;
        for (int i = 0; i < allBeaconInformation.length(); i++) {
            try {
                JSONObject jsObject = allBeaconInformation.getJSONObject(i);

                String UUID = jsObject.getString("UUID");
                // Major and minor are stored as decimal strings by getBeaconJsonObject(), which is
                // why they are parsed here.
                int Major = Integer.parseInt(jsObject.getString("Major"));
                int Minor = Integer.parseInt(jsObject.getString("Minor"));
                int RSSI = jsObject.getInt("RSSI");
                String type = jsObject.getString("Type");

                if (RSSI > RSSI_THRESHOLD) {
                    if (vBLEList == null || isDataCollectionOn) {
                        if (MSTCentralManager.VERBOSE) {
                            MistLog.v(this.getClass().getName(), (vBLEList == null) ? "Filter list is empty" :
                                    (isDataCollectionOn) ? "Data collection is on" : "SENDING ALL BEACONS FOR NO REASON");
                        }

                        beaconInformation.put(jsObject);

                        // String containment keeps each type in the list once.
                        if(type != null && !beaconTypes.contains(type)) {
                            beaconTypes = beaconTypes.concat(type).concat(";");
                        }

                        // The reading is already in beaconInformation; if its UUID string is not a
                        // valid UUID, only the MSTBeacon is skipped and the collated report still
                        // includes the reading.
                        MSTBeacon mistBeacon = new MSTBeacon();
                        try {
                            mistBeacon.proximityUUID = java.util.UUID.fromString(UUID.toLowerCase());
                            mistBeacon.major = Major;
                            mistBeacon.minor = Minor;
                            mistBeacon.rssi = RSSI;
                            mstBeaconArrayList.add(mistBeacon);
                            countBeacons++;

                        } catch (IllegalArgumentException e) {
                            if (MSTCentralManager.DEBUG) {
                                MistLog.d(tag, "Illegal UUID " + UUID.toString() + ". Dropping");
                            }
                        }
                    } else {
                        // With a filter list and data collection off, a reading is kept only when
                        // its exact UUID, major and minor are listed.
                        if(checkUUIDMajorMinorTriplet(UUID, Major, Minor)) {
                            beaconInformation.put(jsObject);

                            if(type != null && !beaconTypes.contains(type)) {
                                beaconTypes = beaconTypes.concat(type).concat(";");
                            }

                            MSTBeacon mistBeacon = new MSTBeacon();
                            try {
                                mistBeacon.proximityUUID = java.util.UUID.fromString(UUID.toLowerCase());
                                mistBeacon.major = Major;
                                mistBeacon.minor = Minor;
                                mistBeacon.rssi = RSSI;
                                mstBeaconArrayList.add(mistBeacon);
                                countBeacons++;
                            } catch (IllegalArgumentException e) {
                                    if (MSTCentralManager.DEBUG) {
                                        MistLog.d(tag, "Illegal UUID " + UUID.toString() + ". Dropping");
                                }
                            }

                        } else {
                            if (MSTCentralManager.DEBUG) {
                                if (MSTCentralManager.DEBUG) {
                                    MistLog.d(tag, "Beacon UUID: " + UUID + "," + Major + "," + Minor
                                            + " was not found in the list. Dropping");
                                }
                            }

                            if(unrecognizedBeaconList == null) {
                                unrecognizedBeaconList = new ArrayList<String>();
                            }
                            // The hub is taken from the central manager on first need and then
                            // reused.
                            if (mistLoggingMetricsHub == null) {
                                mistLoggingMetricsHub = mstCentralManager.mistLoggingMetricsHub;
                            }

                            // Text key of the form "UUID<uuid>,Major<major>,Minor<minor>", used
                            // both to detect repeats and to build the log message.
                            String beaconString = "UUID" + UUID + ",Major" + Major + ",Minor" + Minor;

                            // Each unrecognized triplet is counted in the metrics only once over
                            // the life of this manager. The shown code never clears the list. A
                            // new triplet sets the flag, which stays set until the log is sent
                            // at the end of the pass.
                            if(!unrecognizedBeaconList.contains(beaconString)) {
                                unrecognizedBeaconList.add(beaconString);
                                isTimeToSendLog = true;
                                mistLoggingMetricsHub.increaseMetrics(MistOriginator.BEACON_MANAGER,
                                        MistLogType.UNRECOGNIZED_BEACON_HEARD);
                            }
                        }
                    }
                } else {
                    if (MSTCentralManager.DEBUG) {
                        MistLog.d(tag, String.format(Locale.US, "Rejecting UUID %s, Major %d, Minor %d, RSSI %d" +
                                " on account of low RSSI value", UUID, Major, Minor, RSSI));
                    }
                }
            } catch (JSONException e) {
                if (MSTCentralManager.ERROR) {
                    MistLog.e(tag, "JSONException in segregating beacon information" + e.getMessage());
                }
            }
        }

        // The message carries every triplet recorded so far, not only the new ones, and is sent at
        // most once per pass.
        if(isTimeToSendLog) {
            if(unrecognizedBeaconList != null && unrecognizedBeaconList.size() > 0) {
                String logMessage = "";
                Iterator<String> it = unrecognizedBeaconList.iterator();
                while(it.hasNext()) {
                    logMessage = logMessage.concat(it.next()).concat("");
                }
                mistLoggingMetricsHub.reportLogMessage(logMessage, MistOriginator.BEACON_MANAGER,
                        MistLogType.UNRECOGNIZED_BEACON_HEARD);

                isTimeToSendLog = false;
            }
        }
    }

    /**
     * Returns the types collected since the previous call and clears them, so each type is
     * reported once per interval; the lock is held because passes update the same string.
     */
    protected String getBeaconTypesInformation() {
        String tempString = "";
        try {
            lock.lock();
            tempString = beaconTypes;
            beaconTypes = "";
        } finally {
            lock.unlock();
        }
        return tempString;
    }

    /**
     * Runs one reporting pass. Segregation runs under the lock, then the listener gets this pass's
     * MSTBeacon objects outside it, tagged "allRegions". The accepted readings are then swapped
     * out, collated, fed to the beacon metrics, ordered by average RSSI and stripped of the
     * average. The unlock and the elapsed-time log in finally run after the return value is
     * computed.
     */
    protected JSONArray getBeaconInformation() {
        long beforeMs = (new Date()).getTime();

        if (MSTCentralManager.DEBUG) {
            MistLog.d(this.getClass().getName(), "getBeaconInformation");
        }

        try {
            lock.lock();
            segregateBeaconInformation();
        } finally {
            lock.unlock();
        }

        MSTBeacon[] mstBeaconArray = new MSTBeacon[mstBeaconArrayList.size()];
        mistBeaconManagerListener.onBeaconDetected(mstBeaconArrayList.toArray(mstBeaconArray), "allRegions", new Date());
        mstBeaconArrayList = new ArrayList<>();

        try {
            lock.lock();
            JSONArray tempArray = beaconInformation;
            beaconInformation = new JSONArray();
            JSONArray collatedBeaconInfo = getCollatedBeaconInformation(tempArray);

            // The metrics receive the collated entries before the averaging steps change those
            // same entry objects in place.
            beaconMetrics.update(collatedBeaconInfo);

            return (collatedBeaconInfo == null) ? null : removeAverageRssi(sortedListOfBeams(collatedBeaconInfo));
        } finally {
            lock.unlock();
            long afterMs = (new Date()).getTime();
            if (MSTCentralManager.DEBUG) {
                MistLog.d(tag, "*** GET BEACON: elapsed = " + (afterMs - beforeMs) + " ms");
            }
        }
    }


    /**
     * Removes the AveRSSI key from each entry, changing the entries in place. With raw reporting
     * off, RSSIs becomes a one-value array of the rounded average: [-61,-62] averages -61.5 and
     * Math.round gives -61. Entries without AveRSSI are left out of the result, and null input
     * gives null.
     */
    private JSONArray removeAverageRssi(JSONArray tempObject) {
        JSONArray newArray = null;

        if(tempObject != null) {
            newArray = new JSONArray();

            for (int i = 0; i < tempObject.length(); i++) {
                try {
                    JSONObject newJSONObject = tempObject.getJSONObject(i);
                    double aveRSSI = newJSONObject.getDouble(AVE_RSSI_KEY);

                    if (!shouldSendRawRSSIs) {
                        newJSONObject.remove("RSSIs");
                    JSONArray aveRSSIArray = new JSONArray();
                    aveRSSIArray.put((int)Math.round(aveRSSI));
                    newJSONObject.put("RSSIs", aveRSSIArray);}

                    newJSONObject.remove(AVE_RSSI_KEY);
                    newArray.put(newJSONObject);
                } catch (JSONException e) {
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(tag, "JSONException in removeAverageRssi " + e.getMessage());
                    }
                }
            }
        }

        return newArray;
    }

    /**
     * Adds each entry's mean RSSI under AveRSSI, changing the entries in place, then returns them
     * sorted strongest first; entries whose RSSIs cannot be read are left out, and null input
     * gives null.
     */
    private JSONArray sortedListOfBeams(JSONArray rssiArray) {
        JSONArray tempArray = null;
        if(rssiArray != null) {
            tempArray = new JSONArray();

            for (int i = 0; i < rssiArray.length(); i++) {
                try {
                    JSONObject newJSONObject = rssiArray.getJSONObject(i);
                    double averageRSSI = averageRSSI(newJSONObject.getJSONArray("RSSIs"));
                    newJSONObject.put(AVE_RSSI_KEY, averageRSSI);
                    tempArray.put(newJSONObject);
                } catch (JSONException e) {
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(tag, "JSONException in sortedListOfBeams " + e.getMessage());
                    }
                }
            }

            tempArray = sortJSONArray(tempArray);
        }

        return tempArray;
    }

    /**
     * Copies the entries into a list and sorts it by AveRSSI in descending order: for averages -55
     * and -70, compare(a, b) gives floor(-70 - -55) = -15, so -55 comes first. Collections.sort is
     * stable, so entries with equal averages keep their collated order.
     */
    private JSONArray sortJSONArray(JSONArray jsArray) {
        JSONArray sortedJSONArray = new JSONArray();

        ArrayList<JSONObject> jsonValues = new ArrayList<>();
        try {
            for (int i = 0; i < jsArray.length(); i++) {
                jsonValues.add(jsArray.getJSONObject(i));
            }
            try {
                Collections.sort(jsonValues, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        double valA = 0;
                        double valB = 0;

                        try {
                            valA = a.getDouble(AVE_RSSI_KEY);
                            valB = b.getDouble(AVE_RSSI_KEY);
                        } catch (JSONException e) {
                            if (MSTCentralManager.ERROR) {
                                MistLog.e(tag, "JSONException in Comparator compare method and the information is " + e.getMessage());
                            }
                        }

                        return (int) Math.floor(valB - valA);
                    }
                });
            } catch (IllegalArgumentException e) {
                if (MSTCentralManager.ERROR) {
                    MistLog.e(tag, "IllegalArgumentException in sorting JSONArray method and the information is " + e.getMessage());
                }
            }
        } catch (JSONException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(tag, "JSONException in sorting JSONArray method and the information is " + e.getMessage());
            }
        }

        for (int i = 0; i < jsArray.length(); i++) {
            sortedJSONArray.put(jsonValues.get(i));
        }
        return sortedJSONArray;
    }

    /**
     * Arithmetic mean of the RSSI list: [-60,-62,-61] gives -61.0, and a null list gives -10000.0.
     */
    private double averageRSSI(JSONArray RSSIArray) throws JSONException {
        double sum = 0.0;

        double averageRSSI = -10000.0;

        if(RSSIArray != null) {
            averageRSSI = 0.0;
            for (int i = 0; i < RSSIArray.length(); i++) {
                int rssi = RSSIArray.getInt(i);
                sum += rssi;
            }
            averageRSSI = sum / RSSIArray.length();
        }

        return averageRSSI;
    }

    /**
     * Looks up the UUID in the filter list, then the major, then searches that major's minors.
     * With {uuid: {1: [10, 11]}}, (uuid, 1, 11) is found and (uuid, 2, 11) is not. The caller only
     * reaches this when vBLEList is set.
     */
    private boolean checkUUIDMajorMinorTriplet(String UUID, int major, int minor) {
        boolean found = false;

        HashMap<String, HashMap<Integer, Integer[]>> alternateList = vBLEList;

        if(MSTCentralManager.VERBOSE) {
            MistLog.v(this.getClass().getName(), "Found uuid = " + UUID + " major = " + major + " minor = " + minor);
        }

        if (!alternateList.keySet().contains(UUID)) {
            if (MSTCentralManager.DEBUG) {
                MistLog.d(tag, "uuid = " + UUID + " major = " +major + " minor = " + minor + " is not present");
            }
        } else {
            HashMap<Integer, Integer[]> majorMinorList = alternateList.get(UUID);


            if(majorMinorList.keySet().contains(major)) {
                if (MSTCentralManager.DEBUG) {
                    MistLog.d(tag, "Major " + major + " is present. Checking for minor " + minor);
                }
                Integer minorArray[] = majorMinorList.get(major);
                found = Arrays.asList(minorArray).contains(minor);
            }
        }

        return found;
    }

    /**
     * Starts the Mist Beacon Manager: sets up its buffers, the parsing task and the scanner.
     */
    protected void start() {
        // Each buffer is created only if absent, so calling start() again keeps the raw readings
        // already collected, and pruning later discards the stale ones.
        if (beaconInformation == null) {
            beaconInformation = new JSONArray();
        }

        if (allBeaconInformation == null) {
            allBeaconInformation = new JSONArray();
        }

        if (allBeaconByteRecords == null) {
            allBeaconByteRecords = new ArrayList<>();
        }

        if (allScanResults == null) {
            allScanResults = new ArrayList<>();
        }

        // stop() sets the scanner to null, so starting again builds a new one.
        if (mistBeaconScanner == null) {
            mistBeaconScanner = new MistBeaconScanner(this, batteryUsage, application);
        }

        // Setup and start the parsing task
        if (parsingHandler == null) {
            // Dedicated looper thread for the parsing task, which first runs 100 ms after start.
            HandlerThread parsingHandlerThread = new HandlerThread("Parsing");
            parsingHandlerThread.start();
            parsingHandler = new Handler(parsingHandlerThread.getLooper());
            parsingHandler.postDelayed(parsingTask, 100);
        }

        mistBeaconScanner.start();
    }

    /**
     * Stops the scanner and the parsing task.
     */
    protected void stop() {

        // Clears only the accepted readings; the raw list is kept for a later start().
        beaconInformation = new JSONArray();

        if(mistBeaconScanner != null) {
            mistBeaconScanner.stop();
            mistBeaconScanner = null;
        }

        if (parsingHandler != null) {

            if (MSTCentralManager.INFO) {
                MistLog.i(tag, "Mist Beacon Manager: Stopping the parsingTask");
            }
            // Cancels the task's pending run, which ends its once-a-second rescheduling.
            parsingHandler.removeCallbacks(parsingTask);
        }
    }

    // Only reschedules itself every second; no parsing is done here.
    private Runnable parsingTask = new Runnable() {
        @Override
        public void run() {

            parsingHandler.postDelayed(this, 1000);

        }
    };

    /**
     * Builds one reading record: Date in epoch milliseconds for window pruning, the UUID in
     * lowercase, and major and minor as decimal strings, the form that collation compares and
     * segregation parses. A JSONException is logged and the partly filled object is returned.
     */
    private JSONObject getBeaconJsonObject(String uuid, int major, int minor, int rssi, String type) {
        JSONObject jsObj = new JSONObject();
        try {
            long date = System.currentTimeMillis();
            jsObj.put("Date", date);
            jsObj.put("UUID", uuid.toLowerCase());
            jsObj.put("RSSI", rssi);
            jsObj.put("Major", Integer.toString(major));
            jsObj.put("Minor", Integer.toString(minor));
            jsObj.put("Type", type);

            if (MSTCentralManager.DEBUG) {
                MistLog.d(tag, "Date" + date + "UUID " + uuid + " RSSI " + rssi + " Major " + major
                        + " Minor " + minor + "Type" + type);
            }
        } catch (JSONException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(tag, "JSON Exception in getBeaconJsonObject");
            }
        }

        return jsObj;
    }

    /**
     * Turns one parsed advertisement into a reading labelled by its format: IBEACON, EST_IBEACON
     * and MIST_IBEACON map to iBeacon, the two AltBeacon kinds map to Altbeacon, and the two
     * Eddystone UID kinds map to EddystoneUID; any other type is ignored.
     */
    protected void onBleAdvertisement(MistBleAdvertisement mistBleAdvertisement) {
        String uuid = mistBleAdvertisement.uuid;
        int major = mistBleAdvertisement.major;
        int minor = mistBleAdvertisement.minor;
        int rssi = mistBleAdvertisement.rssi;

        JSONObject jsObj;

        switch (mistBleAdvertisement.beaconType) {
            case IBEACON:
            case EST_IBEACON:
                jsObj = getBeaconJsonObject(uuid, major, minor, rssi, "iBeacon");
                putBeaconInformation(jsObj);
                break;

            case MIST_IBEACON:
                jsObj = getBeaconJsonObject(uuid, major, minor, rssi, "iBeacon");
                putBeaconInformation(jsObj);
                break;

            case ALTBEACON:
            case MIST_ALTBEACON:
                jsObj = getBeaconJsonObject(uuid, major, minor, rssi, "Altbeacon");
                putBeaconInformation(jsObj);
                break;

            case EDDYSTONE_UID:
            case MIST_EDDYSTONE_UID:
                jsObj = getBeaconJsonObject(uuid, major, minor, rssi, "EddystoneUID");
                putBeaconInformation(jsObj);
                break;

            default:
                break;
        }
    }

    /**
     * Passes the scanner's restart wait time straight to the listener.
     */
    protected void onRestartScan(long restartScanWaitTime) {
        mistBeaconManagerListener.onRestartScan(restartScanWaitTime);
    }

    /**
     * Forwards Bluetooth availability changes to the listener.
     */
    void didBluetoothStateChange(boolean isAvailable) {
        mistBeaconManagerListener.didBluetoothStateChange(isAvailable);
    }
}
