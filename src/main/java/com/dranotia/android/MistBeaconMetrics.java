/*
 * Keeps a rolling history of scan reports and recomputes beam and beacon statistics for the 1, 5,
 * 15, 30 and 60 second windows each time a report arrives. update turns a JSON array of beams into
 * a MistBeaconMetricEntry, appends it, has each MistBeaconMetricWindow recompute from the shared
 * list, prunes entries older than the largest window, and then logs every window. The lock covers
 * the list changes; logging runs after it is released.
 */
package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MistBeaconMetrics {
    private static final String TAG = "MistBeaconMetrics";
    private static final int[] METRIC_TIME_WINDOWS_MS = { 1000, 5000, 15000, 30000, 60000 };
    private static final int PERIODIC_METRIC_TASK_INTERVAL_MS = 5000;

    List<MistBeaconMetricEntry> metricList;
    List<MistBeaconMetricWindow> windows;
    Lock updateLock;
    /**
     * Longest configured window, found in the constructor; an entry older than this cannot count
     * in any window, so it is pruned.
     */
    int largestWindowMs;

    public MistBeaconMetrics() {
        metricList = new ArrayList<MistBeaconMetricEntry>();
        windows = new ArrayList<MistBeaconMetricWindow>();
        updateLock = new ReentrantLock();
        largestWindowMs = 0;

        for (int nextWindowMs : METRIC_TIME_WINDOWS_MS) {
            windows.add(new MistBeaconMetricWindow(nextWindowMs));
            if (nextWindowMs > largestWindowMs) {
                largestWindowMs = nextWindowMs;
            }
        }
    }

    public void update(JSONArray beacons) {
        updateLock.lock();

        // Each array element is one beam, so the array length is the unique beam count, while
        // beacons are the RSSI samples summed across beams.
        int numUniqueBeams = beacons.length();
        int totalBeacons = countTotalBeacons(beacons);
        MistBeaconMetricEntry metricEntry = new MistBeaconMetricEntry(numUniqueBeams, totalBeacons);

        metricList.add(metricEntry);

        updateWindowMetrics();
        updateLock.unlock();

        logMetrics();
    }

    private void updateWindowMetrics() {
        Date now = new Date();
        long nowEpoch = now.getTime();

        // Windows are recomputed before pruning, so they see the list including the entry just
        // added.
        for (MistBeaconMetricWindow nextWindow : windows) {
            nextWindow.update(metricList);
        }

        List<MistBeaconMetricEntry> expiredList = new ArrayList<MistBeaconMetricEntry>();
        for (MistBeaconMetricEntry nextEntry : metricList) {
            long timeDelta = nowEpoch - nextEntry.getTimestamp();
            if (timeDelta > largestWindowMs) {
                expiredList.add(nextEntry);
            }
        }
        // removeAll drops the collected entries; with the default windows, anything older than
        // 60000 ms goes.
        metricList.removeAll(expiredList);
    }

    private int countTotalBeacons(JSONArray beacons) {
        int totalBeacons = 0;

        int numUniqueBeams = beacons.length();

        for (int i = 0; i < numUniqueBeams; i++) {
            try {
                // A beam lacking an RSSIs array throws JSONException and adds nothing to the
                // total; for example beams with 3 and 5 RSSIs give 8.
                JSONObject nextBeam = (JSONObject) beacons.get(i);
                JSONArray rssiArray = nextBeam.getJSONArray("RSSIs");
                totalBeacons += rssiArray.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return totalBeacons;
    }

    private void logMetrics() {
        for (MistBeaconMetricWindow window : windows) {
            if (MSTCentralManager.INFO) {
                MistLog.i(TAG, "BEACON METRICS: window = " + window.getWindowMs() + " ms" +
                        ", total beams = " + window.getBeamTotal() +
                        ", beams/sec = " + window.getBeamsPerSec() +
                        ", total beacons = " + window.getBeaconTotal() +
                        ", beacons/sec = " + window.getBeaconsPerSec() +
                        ", beacons/beam = " + window.getBeaconsPerBeam());
            }
        }
    }
}
