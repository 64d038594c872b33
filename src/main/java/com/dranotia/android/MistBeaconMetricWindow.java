/*
 * Aggregates a list of timestamped metric entries into totals, averages and per-second rates over
 * one fixed time window. Each update call resets every figure and rescans the whole list, so
 * results never depend on earlier calls, and the getters return whatever the last update left. The
 * lock serializes concurrent update calls, while the getters read without it.
 */
package com.dranotia.android;

import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MistBeaconMetricWindow {
    private int windowMs;
    private float windowSec;
    private int beamTotal;
    private int beaconTotal;
    private int beamCount;
    private int beaconCount;
    private float beamAvg;
    private float beamsPerSec;
    private float beaconAvg;
    private float beaconsPerSec;
    private float beaconsPerBeam;
    private Lock updateLock;

    public MistBeaconMetricWindow(int windowMs) {
        this.windowMs = windowMs;
        // Seconds form of the window, used as the divisor for rates; for example 5000 ms gives
        // 5.0, so 40 beams yield 8 beams/sec.
        windowSec = this.windowMs / 1000f;
        updateLock = new ReentrantLock();
        resetMetrics();
    }

    private void resetMetrics() {
        beamCount = 0;
        beamTotal = 0;
        beamAvg = 0f;
        beaconCount = 0;
        beaconTotal = 0;
        beaconAvg = 0f;
        beaconsPerBeam = 0;
    }

    public void update(List<MistBeaconMetricEntry> metricList) {
        updateLock.lock();
        Date now = new Date();
        long nowEpoch = now.getTime();

        resetMetrics();
        int numEntries = metricList.size();
        for (int i = 0; i < numEntries; i++) {
            MistBeaconMetricEntry nextEntry = metricList.get(i);
            long timeDelta = nowEpoch - nextEntry.getTimestamp();
            // An entry counts only if it is at most windowMs - 100 ms old; for a 1000 ms window,
            // entries up to 900 ms old are included.
            if (timeDelta <= (windowMs - 100)) {
                beamCount++;
                beamTotal += nextEntry.getNumUniqueBeams();
                beaconCount++;
                beaconTotal += nextEntry.getTotalBeacons();
            }
        }

        beamAvg = beamCount == 0 ? 0f : beamTotal / (float)beamCount;
        // Rates divide by the full window length, not by the time the entries actually span, and a
        // zero-length window gives 0 rather than infinity.
        beamsPerSec = windowSec == 0f ? 0f : beamTotal / windowSec;
        beaconAvg = beaconCount == 0 ? 0f : beaconTotal / (float)beaconCount;
        beaconsPerSec = windowSec == 0f ? 0f : beaconTotal / windowSec;
        beaconsPerBeam = beamTotal == 0 ? 0f : beaconTotal / (float)beamTotal;
        updateLock.unlock();
    }

    public int getWindowMs() { return windowMs; }

    public int getBeamCount() { return beamCount; }

    public int getBeamTotal() { return beamTotal; }

    public float getBeamAvg() { return beamAvg; }

    public float getBeamsPerSec() { return beamsPerSec; }

    public int getBeaconCount() { return beaconCount; }

    public int getBeaconTotal() { return beaconTotal; }

    public float getBeaconAvg() { return beaconAvg; }

    public float getBeaconsPerSec() { return beaconsPerSec; }

    public float getBeaconsPerBeam() { return beaconsPerBeam; }
}
