/*
 * Keeps a cache of virtual beacon definitions keyed by ID, turns incoming JSON notifications into
 * MSTBeacon objects by looking their ID up in that cache, and buffers those beacons. Once the
 * first region is registered, a task on its own HandlerThread runs about once a second. It matches
 * the buffered beacons against every registered region by UUID and optional major/minor, sorts
 * each region's matches by descending RSSI, passes each list to the listener and empties the
 * buffer. Definitions must arrive through didReceiveVirtualBeaconInformation before the
 * notifications that name them, or those beacons get no UUID and are not buffered. The region
 * list, buffer and cache are written under the instance's monitor.
 */
package com.dranotia.android;

import android.os.Handler;
import android.os.HandlerThread;

import com.dranotia.android.logging.MistLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mist virtual beacon manager which will filter virtual beacons per beacon region
 * and sort them accordingly. Also returns the sorted or filtered beacon list to
 * the library's consumer
 */
class MistVirtualBeaconManager {

    public static final String TAG = MistVirtualBeaconManager.class.getSimpleName();
    /**
     * Notifiers registered alongside regions; being a set, adding the same notifier twice keeps
     * one entry, and the copy-on-write set lets callers of getRangingNotifiers iterate while
     * notifiers are added or removed.
     */
    private final Set<MistRangeNotifier> mistRangeNotifiers = new CopyOnWriteArraySet<>();

    /**
     * Bound to the looper of startHandlerThread, so the ranging task runs on that thread rather
     * than the caller's; null until the first start.
     */
    private Handler startHandler;
    private HandlerThread startHandlerThread;

    /**
     * Set by start and cleared by stop, so only the first region registration after a stop creates
     * a new thread.
     */
    private boolean isAlreadyStarted;

    /**
     * Maps a virtual beacon ID to its definition; filled by didReceiveVirtualBeaconInformation and
     * read while parsing notifications, null until the first definition arrives.
     */
    private HashMap<String, MSTVirtualBeacon> virtualBeaconCache;
    /**
     * Registered regions in insertion order; a region added twice is stored twice. Null until the
     * first add.
     */
    private List<MSTBeaconRegion> beaconRegionArray;
    /**
     * Beacons received since the last tick; set back to null after every run of the ranging task.
     */
    private List<MSTBeacon> vbeaconToNotifyApp;

    /**
     * Receives each region's sorted beacon list on the ranging thread.
     */
    private MistVirtualBeaconListener mistVirtualBeaconListener;

    MistVirtualBeaconManager(MistVirtualBeaconListener mistVirtualBeaconListener) {
        this.mistVirtualBeaconListener = mistVirtualBeaconListener;
        isAlreadyStarted = false;
    }

    void startRangingBeaconsInRegion(MSTBeaconRegion beaconRegion, MistRangeNotifier notifier) {
        // The region is added before the task starts, so the first run already sees it; a null
        // notifier still registers the region.
        addBeaconRegion(beaconRegion);
        if (notifier != null) {
            synchronized (mistRangeNotifiers) {
                mistRangeNotifiers.add(notifier);
            }
        }

        if (!isAlreadyStarted) {
            start();
        }

        MistLog.v(TAG, String.format(Locale.ENGLISH, "Adding beacon region %s, %d, %d, %s",
                beaconRegion.proximityUUID, beaconRegion.major, beaconRegion.minor, beaconRegion.identifier));
    }

    /**
     * List.remove drops only the first equal region, so a region registered twice keeps ranging
     * until removed twice.
     */
    void stopRangingBeaconsInRegion(MSTBeaconRegion beaconRegion, MistRangeNotifier notifier) {
        removeBeaconRegion(beaconRegion);
        synchronized (mistRangeNotifiers) {
            mistRangeNotifiers.remove(notifier);
        }

        // Stops once no regions remain, whether or not notifiers are still registered; null covers
        // a manager that never had a region.
        if (beaconRegionArray == null || beaconRegionArray.size() == 0) {
            stop();
        }

        MistLog.v(TAG, String.format(Locale.ENGLISH, "Removing beacon region %s, %d, %d, %s",
                beaconRegion.proximityUUID, beaconRegion.major, beaconRegion.minor, beaconRegion.identifier));
    }

    /**
     * Task that runs every second: groups the received virtual beacons per beacon region,
     * sorts them by RSSI, hands them to the listener and then clears the received beacons.
     */
    private final Runnable startRangingTask = new Runnable() {
        @Override
        public void run() {
            // Holds one entry per registered region, each with a possibly empty list of matching
            // beacons.
            HashMap<MSTBeaconRegion, List<MSTBeacon>> filteredBeaconMap = getFilteredVirtualBeaconList();
            // An empty map means no regions are registered, so no callbacks happen this tick.
            if (filteredBeaconMap != null && filteredBeaconMap.size() > 0) {
                List<MSTBeaconRegion> keys = new ArrayList<>(filteredBeaconMap.keySet());

                for (MSTBeaconRegion beaconRegion : keys) {
                    List<MSTBeacon> beaconArray = filteredBeaconMap.get(beaconRegion);

                    // Empty lists skip sorting but are still handed to the listener below, so a
                    // region with no beacons this tick gets an empty list.
                    if (beaconArray != null && beaconArray.size() > 0) {
                        MistLog.v(TAG, String.format("unsorted array is %s", Arrays.toString(beaconArray.toArray())));

                        Collections.sort(beaconArray, new Comparator<MSTBeacon>() {
                            @Override
                            public int compare(MSTBeacon lhs, MSTBeacon rhs) {
                                // Orders by descending RSSI: -50 comes before -70. A beacon whose
                                // notification lacked RSSI gets 1 and sorts ahead of negative
                                // readings.
                                return lhs.rssi > rhs.rssi ? -1 : (lhs.rssi < rhs.rssi) ? 1 : 0;
                            }
                        });

                        MistLog.v(TAG, String.format("sorted array is %s", Arrays.toString(beaconArray.toArray())));
                    } else {
                        MistLog.v(TAG, "beacon array is nil");
                    }

                    // Regions come from HashMap keys, so the order of callbacks across regions is
                    // not defined.
                    mistVirtualBeaconListener.setRangeBeacons(beaconArray, beaconRegion);
                }
            }

            // Each tick reports only beacons received since the previous clear; without this the
            // same readings would be reported again every second.
            deleteElementsInBeaconArray();

            if (startHandler != null) {
                // Reposts itself 1000 ms after this run ends, so the period is one second plus the
                // run time; after stop the quit looper no longer runs the post.
                startHandler.postDelayed(startRangingTask, 1000);
            }
        }
    };

    /**
     * Creates a new thread on every start; the first run is posted with no delay.
     */
    private void start() {
        isAlreadyStarted = true;
        startHandlerThread = new HandlerThread("startHandlerThread");
        startHandlerThread.start();
        startHandler = new Handler(startHandlerThread.getLooper());
        startHandler.post(startRangingTask);
    }

    private void stop() {
        isAlreadyStarted = false;
        if (startHandler != null) {
            // Removing the pending run first keeps the task from rescheduling; quitSafely then
            // drops delayed messages and lets the thread end.
            startHandler.removeCallbacks(startRangingTask);
            startHandlerThread.quitSafely();
        }
    }

    /***
     * Main method which associates beacon regions and beacons and returns a hash map
     * @return
     *      hash map with beacon regions as the key and list of beacons as the value
     */
    private HashMap<MSTBeaconRegion, List<MSTBeacon>> getFilteredVirtualBeaconList() {
        HashMap<MSTBeaconRegion, List<MSTBeacon>> temp = new HashMap<>();
        // Works on a copy so iteration does not hold the lock while regions are added or removed.
        List<MSTBeaconRegion> beaconRegionArray = getBeaconRegionArray();

        if (beaconRegionArray != null && beaconRegionArray.size() > 0) {
            for (MSTBeaconRegion beaconRegion : beaconRegionArray) {
                temp.put(beaconRegion, getFilteredVirtualBeaconListForBeaconRegion(beaconRegion));
            }
        }

        return temp;
    }

    /**
     * Gets a copy of the list of beacon regions
     * @return
     *      list of beacon regions, or null if none were added
     */
    private List<MSTBeaconRegion> getBeaconRegionArray() {
        // Same monitor as addBeaconRegion and removeBeaconRegion, so the copy never sees a
        // half-updated list.
        synchronized (this) {
            List<MSTBeaconRegion> temp = null;

            if (beaconRegionArray != null) {
                temp = new ArrayList<>(beaconRegionArray);
            }
            return temp;
        }
    }


    /**
     * Filters a list of beacons for a particular beacon region. Returns beacon array
     * for which we already have "validated" beacon info
     *
     * @param beaconRegion - beacon region to create the filtered virtual beacon list for
     *
     * @return list of filtered beacon array for that particular region.
     */
    private List<MSTBeacon> getFilteredVirtualBeaconListForBeaconRegion(MSTBeaconRegion beaconRegion) {
        List<MSTBeacon> temp = new ArrayList<>();

        if (beaconRegion != null) {
            // Snapshot taken per region, so beacons arriving mid-tick may reach some regions'
            // lists and not others.
            List<MSTBeacon> vbeaconToNotifyApp = getBeaconArray();

            boolean isBeaconRegionValid;
            UUID uuid = beaconRegion.proximityUUID;
            String identifier = beaconRegion.identifier;

            // A region needs both a UUID and an identifier; otherwise it gets an empty list and a
            // warning.
            isBeaconRegionValid = uuid != null && identifier != null;
            if (isBeaconRegionValid) {
                MistLog.v(TAG, String.format("Beacon region %s is valid", beaconRegion.toString()));

                if (vbeaconToNotifyApp != null && vbeaconToNotifyApp.size() > 0) {
                    for (MSTBeacon beacon : vbeaconToNotifyApp) {
                        // A beacon matching several regions is added to each of their lists.
                        if (doesBeaconBelongToRegion(beacon, beaconRegion)) {
                            temp.add(beacon);
                        } else {
                            MistLog.v(TAG, String.format("Dropping %s", beacon.toString()));
                        }
                    }
                }
            } else {
                MistLog.w(TAG, String.format("Beacon region %s is invalid", beaconRegion.toString()));
            }
        }

        return temp;
    }

    private void deleteElementsInBeaconArray() {
        synchronized (this) {
            // Set to null rather than cleared, so copies already returned by getBeaconArray are
            // untouched and the next beacon starts a new list.
            vbeaconToNotifyApp = null;
        }
    }

    private List<MSTBeacon> getBeaconArray() {
        synchronized (this) {
            List<MSTBeacon> temp = null;
            if (vbeaconToNotifyApp != null) {
                temp = new ArrayList<>(vbeaconToNotifyApp);
            }

            return temp;
        }
    }

    private void setBeaconArray(MSTBeacon beacon) {
        if (beacon != null) {
            // Beacons whose ID was not in the cache get a null UUID and are logged but not
            // buffered, which also keeps the UUID compare in doesBeaconBelongToRegion off null.
            if (beacon.proximityUUID != null) {
                synchronized (this) {
                    if (vbeaconToNotifyApp != null) {
                        vbeaconToNotifyApp.add(beacon);
                    } else {
                        vbeaconToNotifyApp = new ArrayList<>();
                        vbeaconToNotifyApp.add(beacon);
                    }
                }
            }

            MistLog.v(TAG, String.format("Adding beacon %s", beacon.toString()));
        }
    }

    /***
     * Checks if a beacon belongs to a particular beacon region by comparing the following values:
     *      - UUID
     *      - major [if the region's major is set (not -1), it must match the beacon's major]
     *      - minor [if the region's minor is set (not -1), it must match the beacon's minor]
     * @param beacon - beacon to check membership for
     * @param beaconRegion - beacon region to check membership
     * @return
     *      true if beacon is a member, false otherwise
     */
    private boolean doesBeaconBelongToRegion(MSTBeacon beacon, MSTBeaconRegion beaconRegion) {
        boolean doesBeaconBelong = false;

        if (beacon != null && beaconRegion != null) {
            // -1 on the region acts as a wildcard: region major 5, minor -1 matches beacons 5/7
            // and 5/9 but not 6/7.
            boolean shouldCheckMajor = beaconRegion.major != -1;
            boolean shouldCheckMinor = beaconRegion.minor != -1;

            // Both UUIDs are non-null here: buffered beacons passed the check in setBeaconArray
            // and the region passed the validity check in
            // getFilteredVirtualBeaconListForBeaconRegion.
            if (beacon.proximityUUID.compareTo(beaconRegion.proximityUUID) == 0) {
                MistLog.v(TAG, String.format("Beacon's proximity UUID %s is the same as the beacon region's proximity UUID %s",
                        beacon.proximityUUID.toString(), beaconRegion.proximityUUID.toString()));

                if (!shouldCheckMajor || beacon.major == beaconRegion.major) {
                    MistLog.v(TAG, String.format(Locale.ENGLISH, "Beacon region's major %d is set AND does match with the beacon's major %d",
                            beaconRegion.major, beacon.major));

                    if (!shouldCheckMinor || beacon.minor == beaconRegion.minor) {
                        doesBeaconBelong = true;
                        MistLog.v(TAG, String.format(Locale.ENGLISH, "Beacon region's minor %d is set AND does match with the beacon's minor %d",
                                beaconRegion.minor, beacon.minor));
                    } else {
                        MistLog.v(TAG, String.format(Locale.ENGLISH, "Beacon region's minor %d is %s OR doesn't match with the beacon's minor %d",
                                beaconRegion.minor, shouldCheckMinor ? "set" : "not set", beacon.minor));
                    }

                } else {
                    MistLog.v(TAG, String.format(Locale.ENGLISH, "Beacon region's major %d is %s OR doesn't match with the beacon's major %d",
                            beaconRegion.major, shouldCheckMajor ? "set" : "not set", beacon.major));
                }
            } else {
                MistLog.v(TAG, String.format("Beacon's proximity UUID %s is not the same as the beacon region's proximity UUID %s",
                        beacon.proximityUUID.toString(), beaconRegion.proximityUUID.toString()));
            }
        }

        return doesBeaconBelong;
    }

    private void addBeaconRegion(MSTBeaconRegion beaconRegion) {
        // A null region is ignored; the list is created lazily on first add.
        if (beaconRegion != null) {
            synchronized (this) {
                if (beaconRegionArray != null) {
                    beaconRegionArray.add(beaconRegion);
                } else {
                    beaconRegionArray = new ArrayList<>();
                    beaconRegionArray.add(beaconRegion);
                }
            }
        }
    }

    private void removeBeaconRegion(MSTBeaconRegion beaconRegion) {
        if (beaconRegion != null) {
            synchronized (this) {
                if (beaconRegionArray != null) {
                    beaconRegionArray.remove(beaconRegion);
                }
            }
        }
    }

    /**
     * Only JSON objects with a "message" object produce a beacon; other messages are ignored and
     * malformed JSON is logged and dropped.
     */
    void didReceiveClientMsg(String message) {
        try {
            JSONObject msgObj = new JSONObject(message);

            if (msgObj.has("message")) {
                JSONObject vbNotification = msgObj.getJSONObject("message");

                MistLog.v(TAG, String.format("Received vb notification %s", vbNotification.toString()));
                // getBeacon returns a beacon even when parsing fails part-way, so setBeaconArray
                // decides by its UUID whether to keep it.
                MSTBeacon beacon = getBeacon(vbNotification);
                setBeaconArray(beacon);
            }
        } catch (JSONException e) {
            MistLog.e(TAG, "JSONException while parsing message" + e.getMessage());
        }
    }

    /**
     * Fields are filled in order and one JSONException stops the rest: a missing "proximity"
     * leaves only that field at MSTBeacon's default, while a missing "vbID" leaves every field at
     * its default.
     */
    private MSTBeacon getBeacon(JSONObject vbNotification) {
        MSTBeacon beacon = new MSTBeacon();

        try {
            String vbeaconID = vbNotification.getString("vbID");
            // Null when the ID is not cached, which causes setBeaconArray to skip the beacon.
            beacon.proximityUUID = getVirtualBeaconUUIDForVirtualBeaconID(vbeaconID);
            beacon.major = getVirtualBeaconMajorForVirtualBeaconID(vbeaconID);
            beacon.minor = getVirtualBeaconMinorForVirtualBeaconID(vbeaconID);
            beacon.distance = getDistanceValueForVirtualBeaconNotifcation(vbNotification);
            beacon.rssi = getRSSIValueForVirtualBeaconNotification(vbNotification);
            beacon.accuracy = 0;
            beacon.proximity = getProximityForString(vbNotification.getString("proximity"));

            MistLog.v(TAG, String.format("Created a beacon %s", beacon.toString()));
        } catch (JSONException e) {
            MistLog.e(TAG, "JSONException while Creating MSTBeacon" + e.getMessage());
        }

        return beacon;
    }

    private UUID getVirtualBeaconUUIDForVirtualBeaconID(String virtualBeaconID) {
        MSTVirtualBeacon virtualBeacon = getVirtualBeaconForID(virtualBeaconID);

        return (virtualBeacon != null && virtualBeacon.getUUID() != null ? virtualBeacon.getUUID() : null);
    }

    private int getVirtualBeaconMajorForVirtualBeaconID(String virtualBeaconID) {
        MSTVirtualBeacon virtualBeacon = getVirtualBeaconForID(virtualBeaconID);

        // Unknown IDs give -1 for major and minor alike.
        return (virtualBeacon != null ? virtualBeacon.getMajor() : -1);
    }

    private int getVirtualBeaconMinorForVirtualBeaconID(String virtualBeaconID) {
        MSTVirtualBeacon virtualBeacon = getVirtualBeaconForID(virtualBeaconID);

        return (virtualBeacon != null ? virtualBeacon.getMinor() : -1);
    }

    private double getDistanceValueForVirtualBeaconNotifcation(JSONObject virtualBeacon) {
        // -1.0 stands for a missing or non-numeric distance.
        double d = -1.0;

        if (virtualBeacon != null && virtualBeacon.has("distance")) {
            try {
                d = virtualBeacon.getDouble("distance");
            } catch (JSONException e) {
                MistLog.e(TAG, "JSONException while parsing distance" + e.getMessage());
            }
        }

        return d;
    }

    private int getRSSIValueForVirtualBeaconNotification(JSONObject virtualBeacon) {
        // Defaults to 1 when no key is present; keys are tried as RSSI, rssi, then Rssi, and the
        // cast truncates toward zero, so -67.8 becomes -67.
        int i = 1;

        try {
            if (virtualBeacon != null && virtualBeacon.has("RSSI")) {
                i = (int) virtualBeacon.getDouble("RSSI");
            } else if (virtualBeacon != null && virtualBeacon.has("rssi")) {
                i = (int) virtualBeacon.getDouble("rssi");
            } else if (virtualBeacon != null && virtualBeacon.has("Rssi")) {
                i = (int) virtualBeacon.getDouble("Rssi");
            }
        } catch (JSONException e) {
            MistLog.e(TAG, "JSONException while parsing RSSI" + e.getMessage());
        }

        return i;
    }

    private int getVirtualBeaconPowerForVirtualBeaconID(String virtualBeaconID) {
        // Power is stored as a string and parsed as a decimal int; missing or non-numeric power
        // gives -100. Only the log line in didReceiveVirtualBeaconInformation reads it.
        int i = -100;
        MSTVirtualBeacon virtualBeacon = getVirtualBeaconForID(virtualBeaconID);

        if (virtualBeacon != null && virtualBeacon.getPower() != null) {
            try {
                i = Integer.valueOf(virtualBeacon.getPower());
            } catch (NumberFormatException e) {
                MistLog.e(TAG, "NumberFormatException while parsing power" + e.getMessage());
            }
        }

        return i;
    }

    private String getVirtualBeaconNameForVirtualBeaconID(String virtualBeaconID) {
        MSTVirtualBeacon virtualBeacon = getVirtualBeaconForID(virtualBeaconID);

        return (virtualBeacon != null && virtualBeacon.getName() != null ? virtualBeacon.getName() : "");
    }

    private MSTBeacon.Proximity getProximityForString(String proximity) {
        // Case-insensitive: "Near" maps to ProximityNear, and any other text, such as "unknown",
        // maps to ProximityUnknown.
        return (proximity.equalsIgnoreCase("far") ? MSTBeacon.Proximity.ProximityFar: (proximity.equalsIgnoreCase("immediate") ? MSTBeacon.Proximity.ProximityImmediate : (proximity.equalsIgnoreCase("near") ? MSTBeacon.Proximity.ProximityNear : MSTBeacon.Proximity.ProximityUnknown)));
    }

    private MSTVirtualBeacon getVirtualBeaconForID(String virtualBeaconID) {
        MSTVirtualBeacon virtualBeacon = null;
        // Returns null both when the cache was never created and when the ID is absent.
        if (virtualBeaconCache != null && virtualBeaconCache.containsKey(virtualBeaconID) ) {
            virtualBeacon = virtualBeaconCache.get(virtualBeaconID);
            MistLog.v(TAG, String.format("Virtual beacon %s found in the cache", virtualBeacon.toString()));
        } else {
            MistLog.v(TAG, String.format("Virtual beacon ID %s was not found in the cache", virtualBeaconID));
        }

        return virtualBeacon;
    }

    private void setVirtualBeacon(MSTVirtualBeacon virtualBeacon, String virtualBeaconID) {
        synchronized (this) {
            // The map is created lazily; a later definition with the same ID replaces the earlier
            // one.
            if (virtualBeaconCache == null) {
                virtualBeaconCache = new HashMap<>();
                virtualBeaconCache.put(virtualBeaconID, virtualBeacon);
            } else {
                virtualBeaconCache.put(virtualBeaconID, virtualBeacon);
            }
        }
    }

    void didReceiveVirtualBeaconInformation(MSTVirtualBeacon[] virtualBeaconInfo){
        for (MSTVirtualBeacon virtualBeacon : virtualBeaconInfo) {
            // Entries without a vbid cannot be looked up later, so they are logged and skipped.
            if (virtualBeacon.getVbid() != null) {
                String vbeaconID = virtualBeacon.getVbid();
                setVirtualBeacon(virtualBeacon, vbeaconID);
                MistLog.v(TAG, String.format(Locale.ENGLISH, "Adding %s with %s, %d, %d, %d",
                        getVirtualBeaconNameForVirtualBeaconID(vbeaconID),
                        getVirtualBeaconUUIDForVirtualBeaconID(vbeaconID),
                        getVirtualBeaconMajorForVirtualBeaconID(vbeaconID),
                        getVirtualBeaconMinorForVirtualBeaconID(vbeaconID),
                        getVirtualBeaconPowerForVirtualBeaconID(vbeaconID)));
            } else {
                MistLog.v(TAG, String.format("Virtual beacon response %s doesn't have an ID. Discarding", virtualBeacon.toString()));
            }
        }
    }

    Set<MistRangeNotifier> getRangingNotifiers() {
        // Returns the live set, not a copy, so callers see later adds and removes.
        return mistRangeNotifiers;
    }
}
