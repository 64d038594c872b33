/*
 * Runs Bluetooth LE scanning in repeating timed cycles and delivers found devices to listeners in
 * batches. A single worker thread logs each found device raw and parses it into the current
 * results list. startScanCycle starts the radio, posts periodic flushes on intervalHandler and
 * posts one end-of-cycle task on scanHandler. That task flushes, stops the radio, and either
 * schedules the next cycle on stopHandler or ends scanning once the batch target set by startScan
 * is reached. The three Handlers are created with no Looper argument, so the object must be built
 * on a thread with a Looper, and all timed work runs on that thread.
 */
package com.galtanor.obfuscated;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(18)
public class BleScanner {
	private static final ErrorReporter logger = GrayLogger.getLogger();

    private BluetoothAdapter bluetoothAdapter;
    /**
     * True from startScan until stopScan; a cycle that starts after stopScan returns without
     * scanning.
     */
    private boolean scanning = false;
    private final Handler scanHandler = new Handler();
    private final Handler stopHandler = new Handler();
    private final Handler intervalHandler = new Handler();
    /**
     * Set by startLeScan and cleared by stopLeScan, even when the adapter is off and no system
     * scan really ran; setScanInterval reschedules only while it is false.
     */
    private boolean scanActive = false;

    /**
     * scanCounter counts the result batches flushed during the current scan session. At the end of
     * a scan cycle a new cycle is scheduled unless a target count is set and has been reached.
     */
    private int cycleCount = 0; // Backoff periods left in the current loop
    private long scanCounter = 0; // Number of result batches flushed to listeners
    private int remainingScans; // Number of interval scans remaining

    private BeaconDataFactory resultParser;
    private List<BeaconData> scanResults; // Populated by onDeviceFound() as results arrive from the Android scanner

    private List<ScanListener> listeners = new ArrayList<ScanListener>();
    private RetryBackoff scanSettings;

    /**
     * intervalMillis seeds the RetryBackoff that supplies every delay and count the cycles use.
     */
    public BleScanner(Context context, long intervalMillis, Map<Integer, AdFieldType> filterMap) {
        BluetoothManager bluetoothManager =
            (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        resultParser = new BeaconDataFactory(filterMap);
        scanSettings = new RetryBackoff(intervalMillis);
    }

    public BleScanner(Context context, Map<Integer, AdFieldType> filterMap) {
        // Passes 1300 as the interval for RetryBackoff.
        this(context, 1300, filterMap);
    }

    /**
     * Logs the raw advertisement of a found device and queues its parsed beacon data.
     */
    private synchronized void onDeviceFound(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // One timestamp is shared by the raw record and the parsed result, so both carry the same
        // time.
        LogRecordTime time = new LogRecordTime();
        AndroidRawBleMeasurement rawResult =
            new AndroidRawBleMeasurement(time, "", device.getAddress(), rssi, device.getType(),
                scanRecord);
        TelemetryLogger.getInstance().logSensorRecord(rawResult);
        scanResults.add(resultParser.createBeaconData(time, device.getAddress(), rssi, device.getType(),
            scanRecord));
    }

    /**
     * Synchronized on this object, so addListener and removeListener wait until delivery ends;
     * each listener receives the same list instance.
     */
    private synchronized void notifyListeners(List<BeaconData> results) {
        for (ScanListener listener : listeners){
            listener.onScanResults(results);
        }
    }
    
    /**
     * A single thread keeps onDeviceFound calls in arrival order and off the Bluetooth callback
     * thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    onDeviceFound(device, rssi, scanRecord);
                }
            });
        }
    };

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager bluetoothManager =
            (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter btAdapter = bluetoothManager.getAdapter();

        // Returns false both when the device has no adapter and when the adapter is turned off.
        if (btAdapter != null && btAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    public static boolean hasBleFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
    
    /**
     * Returns at once when scanning is false, so a next-cycle task still pending on stopHandler
     * after stopScan does not restart the radio.
     */
    private void startScanCycle() {
        synchronized (this) {
            if (!scanning){
                return;
            }

            startLeScan();
            // Counts and the interval are read from scanSettings again at each cycle, so a change
            // made during a cycle applies from the next one.
            remainingScans = scanSettings.getBackoffSteps();
            cycleCount = scanSettings.getAttemptCount();
            synchronized (this) {
                // A fresh list for each cycle keeps results from the previous cycle out of this
                // one.
                scanResults = new ArrayList<BeaconData>();
            }

            // With zero backoff steps there are no interim flushes, and the cycle delivers a
            // single batch when it ends.
            if (remainingScans > 0){
                intervalHandler.postDelayed(scanRunnable, scanSettings.getIntervalMillis());
            }

            scanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Flush any remaining results
                    flushResults();

                    stopLeScan();

                    // Keep scanning when no target count is set or the target has not been reached
                    boolean multipleScans = (scanSettings.getLastAttempt() == 0);
                    // Example: with a target of 3, after the second batch 3 - 2 = 1 keeps
                    // scanning, and after the third batch 3 - 3 = 0 ends it. A target of 0 is
                    // caught by the line above and never ends scanning.
                    boolean scanCountSatisfied = ((scanSettings.getLastAttempt() - scanCounter) <= 0);
                    
                    boolean importantScan = (multipleScans || !scanCountSatisfied);

                    if (importantScan) {
                        scheduleNextCycle();
                    }else {
                        stopScan();
                    }
                }
            }, scanSettings.getMaxBackoffMillis());
        }
    }
    
    /**
     * Posts only while scanning; the pause before the next cycle comes from getElapsedMillis.
     */
    private void scheduleNextCycle() {
        if (scanning){
            stopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScanCycle();
                }
            }, scanSettings.getElapsedMillis());
        }
    }

    /**
     * Interim flush task: it delivers what has arrived so far, then reposts itself until
     * remainingScans reaches 0. With 3 backoff steps, remainingScans goes 3, 2, 1, 0, so the task
     * runs three times per cycle.
     */
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (BleScanner.this) {
            // Hand the results gathered so far to the listeners
            flushResults();

            // cycleCount counts down once per flush and is reloaded from getAttemptCount when it
            // is already 0.
            if (cycleCount > 0) {
                cycleCount--;
            } else {
                cycleCount = scanSettings.getAttemptCount();
            }
            remainingScans--;
            if (remainingScans > 0) {
                // Clear out the results list again
                synchronized (BleScanner.this) {
                    scanResults = new ArrayList<BeaconData>();
                }
                intervalHandler.postDelayed(scanRunnable, scanSettings.getIntervalMillis());
            }
            }
        }
    };

    private void startLeScan() {
        // Marked active before the adapter check, so a cycle with Bluetooth off still runs its
        // timers and flushes empty batches.
        scanActive = true;
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    private void stopLeScan() {
        if (bluetoothAdapter.isEnabled()) {
            // A NullPointerException from stopLeScan is reported instead of propagated
            try {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } catch (NullPointerException e) {
                logger.report(ErrorCode.ANDROID_BLE_MANAGER_CORE__NULLPOINTER_STOP_SCAN, e);
            }
        }
        // Cleared whether the adapter was enabled or not, and whether or not the stop call threw.
        scanActive = false;
    }

    /**
     * Swaps in a new list before notifying, so listeners get a list that onDeviceFound no longer
     * appends to. Each call counts as one batch toward the target, even when the list is empty.
     */
    private void flushResults() {
        synchronized (this) {
            synchronized (this) {
                scanCounter++;
            }
            List<BeaconData> results = scanResults;
            synchronized (this) {
                scanResults = new ArrayList<BeaconData>();
            }
            notifyListeners(results);
        }
    }

    /**
     * Cancels pending interim flushes and the end-of-cycle task and stops the radio; results
     * gathered since the last flush are not delivered.
     */
    public void stopScan() {
        if (scanning) {
            synchronized (this) {
                scanning = false;
                intervalHandler.removeCallbacksAndMessages(null);
                scanHandler.removeCallbacksAndMessages(null);
                stopLeScan();
            }
        }
    }

    /**
     * Ignored while already scanning, so a new target needs stopScan first. The batch counter is
     * reset, so the target counts batches from this call onward.
     */
    public void startScan(int targetScans) {
        if (!scanning) {
            synchronized (this) {
                scanCounter = 0;
            }

            scanning = true;
            scanSettings.setLastAttempt(targetScans);
            startScanCycle();
        }
    }

    /**
     * When no radio scan is active, pending next-cycle and flush tasks are dropped and a next
     * cycle is scheduled with the new delay, but only if scanning is on.
     */
    public void setScanInterval(long interval, int backoffIterations) {
        scanSettings.setAttempt(interval, backoffIterations);
        if (!scanActive) {
            stopHandler.removeCallbacksAndMessages(null);
            intervalHandler.removeCallbacksAndMessages(null);
            scheduleNextCycle();
        }
    }
    
    /**
     * Synchronized with notifyListeners so that the list is not changed while it is being
     * iterated.
     */
    public synchronized void addListener(ScanListener listener) {
        listeners.add(listener);
    }
    
    public synchronized void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }
}
