/*
 * Buffers BLE scan records in a bounded queue and parses them on whichever thread runs this
 * Runnable. Producers call addScanRecord or addScanRecords. run() takes each queued list, adds its
 * size to a per-second throughput counter, parses every record with its own MistBleParser and
 * passes each result to the listener.
 */
package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MistBeaconWorker implements Runnable {
    private final static String TAG = "MistBeaconWorker";

    /**
     * The capacity counts queued lists, not records, so a batch of many records takes only one
     * slot.
     */
    private final static int BEACON_QUEUE_CAPACITY = 300;

    private MistBeaconWorkerListener listener;
    /**
     * Producer threads and the thread running run() share this queue, and LinkedBlockingQueue does
     * the locking between them.
     */
    private LinkedBlockingQueue<List<MistBleScanRecord>> scanRecordQueue =
            new LinkedBlockingQueue<>(BEACON_QUEUE_CAPACITY);
    private MistBleParser parser;
    /**
     * beaconCount and beaconLastMs are read and written only from run(), through
     * updateUnfilteredBeaconCounters.
     */
    private int beaconCount;
    private long beaconLastMs;

    public MistBeaconWorker(MistBeaconWorkerListener listener) {
        this.listener = listener;
        this.parser = new MistBleParser();
        this.beaconLastMs = new Date().getTime();
    }

    /* added for batch processing of beacons */
    public void addScanRecord(MistBleScanRecord record) {
        //optional drop-the-latest if queue is maxed out
        if (scanRecordQueue.size() >= scanRecordQueue.remainingCapacity()) {
            if (MSTCentralManager.DEBUG)
                MistLog.d(TAG, "Cannot add MistBleScanRecord to background worker queue; may be due to a breakpoint; data queue size (" + scanRecordQueue.size() + ") is greater than capacity (" + scanRecordQueue.remainingCapacity() + ")");
        } else {
            // A single record is wrapped in a one-element list because every queue slot holds a
            // list.
            List<MistBleScanRecord> recordList = new ArrayList<>();
            recordList.add(record);
            addScanRecords(recordList);
        }
    }

    public void addScanRecords(List<MistBleScanRecord> records) {
        try {
            // put blocks the caller while every slot is taken. If the caller is interrupted while
            // it waits, the list is dropped and the error is only logged.
            scanRecordQueue.put(records);
        } catch (InterruptedException e) {
            if (MSTCentralManager.ERROR)
                MistLog.e(TAG, "Error adding MistBleScanRecord list to the worker queue: " + e.getMessage());
        }
    }

    @Override
    public void run() {
        // The loop has no exit, so the thread running this never finishes on its own. An interrupt
        // only logs, and the loop then waits again.
        for (;;) {
            List<MistBleScanRecord> records = null;
            try {
                // take blocks until a list is available. If it is interrupted, records stays null
                // and the null check below skips processing.
                records = scanRecordQueue.take();
            } catch (InterruptedException e) {
                if (MSTCentralManager.ERROR)
                    MistLog.e(TAG, "Reading MistBleScanRecord list from queue interrupted: " + e.getMessage());
            }

            if (MSTCentralManager.VERBOSE)
                MistLog.v(TAG, "beacon worker " +
                        "q: size = " + scanRecordQueue.size() + ", " +
                        "cap = " + scanRecordQueue.remainingCapacity());

            if (records != null) {
                // Records are counted before they are parsed, so the rate includes every record
                // whatever type it turns out to be.
                updateUnfilteredBeaconCounters(records.size());
                for (MistBleScanRecord record : records) {
                    processScanRecord(record);
                }
            }
        }
    }

    private void processScanRecord(MistBleScanRecord record) {
        // Parsing happens on this worker thread, so the listener is also called on it.
        MistBleAdvertisement advert = parser.parseScanRecord(record);
        if (listener != null) {
            listener.onBleAdvertisement(advert);
            if (advert.containsScanResponse()) {
                listener.onBleAdvertisement(advert);
            }
        }
    }

    private void updateUnfilteredBeaconCounters(int count) {
        // Example: with beaconLastMs at 0, a batch of 4 at 400 ms and a batch of 5 at 900 ms total
        // 9 and log nothing. A batch of 2 at 1100 ms raises the total to 11, logs 11, and starts
        // the next window at 1100.
        long nowMs = new Date().getTime();
        beaconCount += count;
        if (nowMs - beaconLastMs > 1000) {
            //new second
            if (MSTCentralManager.INFO)
                MistLog.i(TAG, "*** UNFILTERED BEACONS / SEC = " + beaconCount);

            beaconCount = 0;
            beaconLastMs = nowMs;
        }
    }
}
