/*
 * Feeds two updates one second apart into MistBeaconMetrics and reads its first two windows: the
 * one-second window keeps only the later update, while the five-second window keeps both. The
 * beam() helper builds one beacon entry as a JSON object with a fixed UUID, major "1", the given
 * minor and its list of RSSI readings.
 */
package com.dranotia.android;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sliding-window beacon metrics: each update (one pass of collated beams) counts in every
 * window it is younger than, rates divide by the window's length.
 */
@RunWith(RobolectricTestRunner.class)
public class MistBeaconMetricsTest {

    private static JSONObject beam(int minor, int... rssis) throws Exception {
        JSONArray rssiArray = new JSONArray();
        for (int rssi : rssis) {
            rssiArray.put(rssi);
        }
        return new JSONObject().put("UUID", "f7826da6-4fa2-4e98-8024-bc5b71e0893e")
                .put("Major", "1").put("Minor", Integer.toString(minor)).put("RSSIs", rssiArray);
    }

    @Test
    public void olderUpdatesLeaveTheShortWindowButStayInTheLongOnes() throws Exception {
        MistBeaconMetrics metrics = new MistBeaconMetrics();
        metrics.update(new JSONArray().put(beam(1, -60, -62)).put(beam(2, -70)));
        // The real one-second sleep pushes the first update out of the 1000 ms window, so the
        // first window's totals depend on elapsed wall time.
        Thread.sleep(1000);
        metrics.update(new JSONArray().put(beam(1, -61)));

        MistBeaconMetricWindow oneSecond = metrics.windows.get(0);
        assertEquals(1000, oneSecond.getWindowMs());
        assertEquals(1, oneSecond.getBeamTotal());
        assertEquals(1, oneSecond.getBeaconTotal());

        // Beams are 2 + 1 = 3 and RSSI readings are 2 + 1 + 1 = 4, over 2 updates. Over 5 s that
        // gives 3 / 5 = 0.6 beams and 4 / 5 = 0.8 beacons a second, and 4 / 3 beacons per beam.
        MistBeaconMetricWindow fiveSeconds = metrics.windows.get(1);
        assertEquals(3, fiveSeconds.getBeamTotal());
        assertEquals(4, fiveSeconds.getBeaconTotal());
        assertEquals(2, fiveSeconds.getBeamCount());
        assertEquals(0.6f, fiveSeconds.getBeamsPerSec(), 1e-6);
        assertEquals(0.8f, fiveSeconds.getBeaconsPerSec(), 1e-6);
        assertEquals(4f / 3f, fiveSeconds.getBeaconsPerBeam(), 1e-6);
    }
}
