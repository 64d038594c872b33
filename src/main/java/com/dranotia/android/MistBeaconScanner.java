/*
 * Drives Bluetooth LE scanning through a polled state machine that starts, periodically restarts
 * and stops the platform scanner, and feeds scan results into a MistBeaconWorker running on its
 * own thread. A HandlerThread runs processStateMachine every 100 ms; start and stop only set the
 * target state under a lock, and the next tick does the work. Scan callbacks wrap results in
 * MistBleScanRecord objects for the worker, which reports decoded advertisements back through
 * onBleAdvertisement to the MistBeaconManager. Repeated identical RSSI values or a scan failure
 * move the scanner from aggressive to safe settings and trigger a restart.
 */
package com.dranotia.android;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.dranotia.android.logging.MistLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(21)
class MistBeaconScanner implements MistBeaconWorkerListener {
    private static final String TAG = "MistBeaconScanner";
    /**
     * Restarts are also gated by shouldUseRestarts, so they apply only below Android N.
     */
    private static final boolean BLE_SCAN_RESTARTS_ENABLED = true;
    private static final int BLE_SCANNER_STATE_MACHINE_INTERVAL_MS = 100;
    private static final int BLE_SCAN_RESTART_INTERVAL_MS = 1000;
    private static final int BLE_UNAVAILABLE_DELAY_MS = 1000;
    /**
     * Batch report delay used only at the aggressive level and only when the adapter supports
     * offloaded batching; a delay of 0 means results are delivered one at a time.
     */
    private static final int BLE_AGGRESIVE_REPORTING_DELAY_MS = 10;
    private static final int BLE_SAFE_REPORTING_DELAY_MS = 0;
    /**
     * The error trips when mConstantRssiCount reaches 31, which takes 32 consecutive
     * advertisements with the same RSSI.
     */
    private static final int BLE_CONSTANT_RSSI_ERROR_THRESHOLD = 30;

    /**
     * STARTING, RESTART and STOPPING are transient: processStateMachine acts on each once and
     * moves on, while BLE_UNAVAILABLE_DELAY holds until the retry delay has passed.
     */
    private enum ScannerState {
        STARTING,
        BLE_UNAVAILABLE_DELAY,
        AGGRESSIVE_SETTINGS,
        SAFE_SETTINGS,
        STARTED,
        RESTART,
        STOPPING,
        STOPPED
    }

    /**
     * Chooses which ScanSettings getScanSettings builds; it starts at AGGRESSIVE and is only ever
     * switched to SAFE, never back, within this class.
     */
    private enum SettingsLevel {
        AGGRESSIVE,
        SAFE
    }

    /**
     * Guards mScannerState, which is written from the caller's thread by start and stop and from
     * the handler thread by the state machine.
     */
    private Lock mStateLock;
    private ScannerState mScannerState;
    private SettingsLevel mSettingsLevel;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBleScanner;
    private MistBeaconManager mBeaconManager;
    private MistBeaconWorker mBeaconWorker;
    private List<ScanFilter> mScanFilters;
    private int mScanMode;
    /**
     * Set by the scan callback and consumed by the STARTED case, which clears it and switches to
     * safe settings.
     */
    private boolean mScanFailureOccurred;
    private boolean mConstantRssiErrorDetected;
    private int mLastRssiValue;
    private int mConstantRssiCount;
    /**
     * Time of the last start or restart, used both for the restart interval and for the elapsed
     * time reported to onRestartScan.
     */
    private long lastScannerStartTimeMs;
    /**
     * Time STARTING last ran; BLE_UNAVAILABLE_DELAY waits until more than 1000 ms have passed
     * since then.
     */
    private long mLastBluetoothCheckTimeMs;

    private Thread mBeaconWorkerThread;
    private Handler mStateMachineHandler;
    private Application application;

    /**
     * Callback for the API 21+ scanner; single results and batches both become MistBleScanRecord
     * objects handed to the worker, so downstream code sees no difference between the two delivery
     * modes.
     */
    private ScanCallback mistBleScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            MistBleScanRecord scanRecord = new MistBleScanRecord(result);
            mBeaconWorker.addScanRecord(scanRecord);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            List<MistBleScanRecord> records = new ArrayList<MistBleScanRecord>();
            for (ScanResult result : results) {
                records.add(new MistBleScanRecord(result));
            }
            mBeaconWorker.addScanRecords(records);
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "onScanFailed beacon scanning error: " + errorCode);
            }

            // Only internal errors and unsupported features trigger the fallback to safe settings;
            // other error codes are just logged.
            switch (errorCode) {
                case SCAN_FAILED_INTERNAL_ERROR:
                case SCAN_FAILED_FEATURE_UNSUPPORTED:
                    mScanFailureOccurred = true;
                    break;
            }
        }
    };

    /**
     * Callback for the startLeScan path used below API 21, wrapping the raw device, RSSI and
     * record bytes into the same record type.
     */
    private BluetoothAdapter.LeScanCallback bluetoothScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            MistBleScanRecord record = new MistBleScanRecord(device, rssi, scanRecord);
            mBeaconWorker.addScanRecord(record);
        }
    };

    private Runnable stateMachineTask = new Runnable() {
        @Override
        public void run() {
            processStateMachine();
            // Re-posting at the end schedules the next tick 100 ms after this one finishes, so
            // ticks never overlap and the loop keeps running even in STOPPED, where each tick only
            // reports Bluetooth availability.
            mStateMachineHandler.postDelayed(this, BLE_SCANNER_STATE_MACHINE_INTERVAL_MS);
        }
    };

    /**
     * The worker thread and the state-machine loop begin here, but nothing scans until start moves
     * the state to STARTING.
     */
    MistBeaconScanner(MistBeaconManager beaconManager, BatteryUsage usageMode, Application application) {
        mBeaconManager = beaconManager;
        mScanMode = getScanMode(usageMode);
        this.application = application;
        mBeaconWorker = new MistBeaconWorker(this);
        mScannerState = ScannerState.STOPPED;
        mStateLock = new ReentrantLock();
        mSettingsLevel = SettingsLevel.AGGRESSIVE;
        mScanFilters = buildScanFilters();

        mBeaconWorkerThread = new Thread(mBeaconWorker);
        mBeaconWorkerThread.start();

        HandlerThread stateMachineHandlerThread = new HandlerThread("StateManager");
        stateMachineHandlerThread.start();
        mStateMachineHandler = new Handler(stateMachineHandlerThread.getLooper());
        mStateMachineHandler.postDelayed(stateMachineTask, BLE_SCANNER_STATE_MACHINE_INTERVAL_MS);

        BluetoothManager bluetoothManager = (BluetoothManager)application.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // The LE scanner is fetched only when an adapter exists on API 21+; startScanner retries
        // the lookup if it is still null at that point.
        if (mBluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBleScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * Only records the request; the scanner actually starts on the next state-machine tick, up to
     * about 100 ms later.
     */
    protected void start() {
        setState(ScannerState.STARTING);
    }

    protected void stop() {
        setState(ScannerState.STOPPING);
    }

    /**
     * Maps the battery preference to a platform scan mode, falling back to low latency for any
     * value not listed.
     */
    private int getScanMode(BatteryUsage usageMode) {
        int scanMode;
        switch (usageMode) {
            case HIGH_BATTERY_USAGE_HIGH_ACCURACY:
                if (MSTCentralManager.INFO) {
                    MistLog.i(MSTCentralManager.tag, "Setting BLE scan mode to SCAN_MODE_LOW_LATENCY");
                }
                scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
                break;
            case MEDIUM_BATTERY_USAGE_MEDIUM_ACCURACY:
                if (MSTCentralManager.INFO) {
                    MistLog.i(MSTCentralManager.tag, "Setting BLE scan mode to SCAN_MODE_BALANCED");
                }
                scanMode = ScanSettings.SCAN_MODE_BALANCED;
                break;
            case LOW_BATTERY_USAGE_LOW_ACCURACY:
                if (MSTCentralManager.INFO) {
                    MistLog.i(MSTCentralManager.tag, "Setting BLE scan mode to SCAN_MODE_LOW_POWER");
                }
                scanMode = ScanSettings.SCAN_MODE_LOW_POWER;
                break;
            default:
                if (MSTCentralManager.INFO) {
                    MistLog.i(MSTCentralManager.tag, "Setting BLE scan mode to SCAN_MODE_LOW_LATENCY");
                }
                scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
                break;
        }
        return scanMode;
    }

    /**
     * The returned list holds a manufacturer-data filter under ID 0x004c, matched against the
     * two-byte prefix written into iBeaconManufacturerData, and a service-UUID filter; the
     * platform delivers results that match any filter in the list.
     */
    private List<ScanFilter> buildScanFilters() {
        ByteBuffer altBeaconManufacturerData = ByteBuffer.allocate(2);
        ScanFilter altBeaconFilter = new ScanFilter.Builder().setManufacturerData(0x0118, altBeaconManufacturerData.array()).build();

        ByteBuffer iBeaconManufacturerData = ByteBuffer.allocate(2);
        iBeaconManufacturerData.put(0, (byte) 0x02);
        iBeaconManufacturerData.put(1, (byte)0x15);
        ScanFilter iBeaconFilter = new ScanFilter.Builder().setManufacturerData(0x0118, iBeaconManufacturerData.array()).build();

        ScanFilter estiBeaconFilter = new ScanFilter.Builder().setManufacturerData(0x004c, iBeaconManufacturerData.array()).build();

        ScanFilter eddystoneFilter = new ScanFilter.Builder().setServiceUuid(MistBeaconManager.EDDYSTONE_SERVICE_UUID).build();

        ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
        if (MSTCentralManager.INFO) { MistLog.i(MSTCentralManager.tag, "Adding Estimote BLE scan filter"); }
        filters.add(estiBeaconFilter);
        if (MSTCentralManager.INFO) { MistLog.i(MSTCentralManager.tag, "Adding Eddystone BLE scan filter"); }
        filters.add(eddystoneFilter);
        return filters;
    }

    /**
     * Runs one tick: it reads the state under the lock, reports current Bluetooth availability to
     * the manager on every tick, then performs the single action for that state and sets the next
     * one. Example: after start, STARTING starts the scanner and moves to STARTED; below Android
     * N, about 1000 ms later STARTED moves to RESTART, and the next tick stops and restarts the
     * scanner.
     */
    private void processStateMachine() {
        ScannerState scannerState = getState();
        mBeaconManager.didBluetoothStateChange(isBluetoothAvailable());
        Date now = new Date();
        long nowMs = now.getTime();

        switch (scannerState) {
            case BLE_UNAVAILABLE_DELAY:
                // Strictly more than 1000 ms must pass since the failed STARTING attempt, so with
                // 100 ms ticks the retry comes roughly eleven ticks later.
                if ((nowMs - mLastBluetoothCheckTimeMs) > BLE_UNAVAILABLE_DELAY_MS) {
                    setState(ScannerState.STARTING);
                }
                break;

            case STARTING:
                // Recorded before the availability check so that a failure here starts the delay
                // timer.
                mLastBluetoothCheckTimeMs = nowMs;
                if (isBluetoothAvailable()) {
                    startScanner(mSettingsLevel);
                    lastScannerStartTimeMs = nowMs;
                    setState(ScannerState.STARTED);
                } else {
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(TAG,"Bluetooth not available on this device; cannot start BLE scanner");
                    }
                    setState(ScannerState.BLE_UNAVAILABLE_DELAY);
                }
                break;

            case STARTED:
                // Checks run in priority order: lost Bluetooth goes back to STARTING without
                // stopping the scanner, then the constant-RSSI error, then a scan failure, then
                // the periodic restart; at most one applies per tick.
                if (!isBluetoothAvailable()) {
                    setState(ScannerState.STARTING);
                } else if (mConstantRssiErrorDetected) {
                    // Clearing the flag and the counter lets detectConstantRssiError start
                    // counting again after the restart.
                    mConstantRssiErrorDetected = false;
                    mConstantRssiCount = 0;
                    mSettingsLevel = SettingsLevel.SAFE;
                    if (MSTCentralManager.INFO) {
                        MistLog.i(TAG, "Changing BLE scanner settings level to 'SAFE'");
                    }
                    setState(ScannerState.RESTART);
                } else if (mScanFailureOccurred) {
                    mScanFailureOccurred = false;
                    mSettingsLevel = SettingsLevel.SAFE;
                    if (MSTCentralManager.INFO) {
                        MistLog.i(TAG, "Changing BLE scanner settings level to 'SAFE'");
                    }
                    setState(ScannerState.RESTART);
                }

                else if (shouldUseRestarts()) {
                    // Example: for a scanner started at 10000 ms, the restart fires on the first
                    // tick after 11000 ms.
                    if ((nowMs - lastScannerStartTimeMs) > BLE_SCAN_RESTART_INTERVAL_MS) {
                        setState(ScannerState.RESTART);
                    }
                }
                break;

            case RESTART:
                // Reports how long the previous scan ran before it is torn down.
                if (mBeaconManager != null) { mBeaconManager.onRestartScan(nowMs - lastScannerStartTimeMs); }
                stopScanner();
                startScanner(mSettingsLevel);
                lastScannerStartTimeMs = nowMs;
                setState(ScannerState.STARTED);
                break;

            case STOPPING:
                stopScanner();
                setState(ScannerState.STOPPED);
                break;

            case STOPPED:
                break;

            default:
                if (MSTCentralManager.ERROR) {
                    MistLog.e(TAG, "BLE SCANNER STATE NOT SUPPORTED YET (ALL STATES SHOULD BE!)");
                }
                break;
        }
    }

    private ScannerState getState() {
        mStateLock.lock();
        ScannerState scannerState = mScannerState;
        mStateLock.unlock();
        return scannerState;
    }

    private void setState(ScannerState newState) {
        if (MSTCentralManager.INFO) { MistLog.i(TAG, "set Mist BLE scanner state = '" + newState + "'"); }
        mStateLock.lock();
        mScannerState = newState;
        mStateLock.unlock();
    }

    /**
     * Periodic restarts apply only on Android versions before N; on N and later a started scanner
     * runs until an error, a loss of Bluetooth, or stop.
     */
    private boolean shouldUseRestarts() {
        return BLE_SCAN_RESTARTS_ENABLED && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /**
     * Below API 21 the legacy startLeScan is used with no filters or settings; otherwise the
     * filters and settings go to the LE scanner, which is fetched here if the constructor could
     * not get it.
     */
    private void startScanner(SettingsLevel settingsLevel) {
        if (isBluetoothAvailable()) {
            if (MSTCentralManager.INFO) { MistLog.i(TAG, "Starting BLE scanner using '" + settingsLevel + "' level"); }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.startLeScan(bluetoothScanCallback);
            } else {
                ScanSettings scanSettings = getScanSettings(mSettingsLevel);
                if (mBleScanner == null) {
                    mBleScanner = mBluetoothAdapter.getBluetoothLeScanner();
                }
                if (mBleScanner != null) {
                    mBleScanner.startScan(mScanFilters, scanSettings, mistBleScanCallback);
                } else {
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(TAG, "Invalid mBleScanner instance; cannot start scanner");
                    }
                }
            }
        } else {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG,"Bluetooth is not enabled on this device; cannot start scanner");
            }
        }
    }

    /**
     * Mirrors startScanner's API split, so the callback object passed to stop is the same one that
     * started the scan; with Bluetooth off it only logs.
     */
    private void stopScanner() {
        if (isBluetoothAvailable()) {
            if (MSTCentralManager.INFO) { MistLog.i(TAG, "Stopping BLE scanner"); }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.stopLeScan(bluetoothScanCallback);
            } else {
                if (mBleScanner != null) {
                    mBleScanner.stopScan(mistBleScanCallback);
                } else {
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(TAG, "Invalid mBleScanner instance; cannot stop scanner");
                    }
                }
            }
        } else {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG,"Bluetooth is not enabled on this device; cannot stop scanner");
            }
        }
    }

    /**
     * Each decoded advertisement first goes through the constant-RSSI check, then is forwarded
     * unchanged to the manager.
     */
    @Override
    public void onBleAdvertisement(MistBleAdvertisement advert) {
        detectConstantRssiError(advert.rssi);
        mBeaconManager.onBleAdvertisement(advert);
    }

    /**
     * Counts consecutive repeats of the same RSSI across all advertisements, regardless of device;
     * once the count exceeds 30 it latches the error flag and stops counting until the STARTED
     * case clears it. Example: RSSI -70 arriving 32 times in a row takes the count from 0 to 31
     * and sets the flag.
     */
    private void detectConstantRssiError(int rssi) {
        if (!mConstantRssiErrorDetected) {
            if (rssi == mLastRssiValue) {
                mConstantRssiCount++;
            } else {
                mConstantRssiCount = 0;
            }
            mLastRssiValue = rssi;
            if (mConstantRssiCount > BLE_CONSTANT_RSSI_ERROR_THRESHOLD) {
                if (MSTCentralManager.INFO) {
                    MistLog.i(TAG,"Detected the 'constant RSSI' error: rssi = " + rssi + ", count = " + mConstantRssiCount);
                }
                mConstantRssiErrorDetected = true;
            }
        }
    }

    /**
     * AGGRESSIVE adds a 10 ms batch delay when the adapter supports offloaded batching and uses 0
     * otherwise, while SAFE always uses 0. On API 23+ both levels also request aggressive
     * matching, the maximum number of advertisements per filter and callbacks for all matches;
     * below 23 only the scan mode and report delay are set. Below API 21 null is returned, but
     * startScanner never calls this on that path.
     */
    private ScanSettings getScanSettings(SettingsLevel settingsLevel) {
        ScanSettings settings = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (MSTCentralManager.INFO) { MistLog.i(TAG, "Running on Android API version " + Build.VERSION.SDK_INT + "; skipping scan settings"); }
            settings = null;
        } else {
            switch (settingsLevel) {
                case AGGRESSIVE:
                    int reportDelay = BLE_SAFE_REPORTING_DELAY_MS;
                    if (mBluetoothAdapter.isOffloadedScanBatchingSupported()) {
                        reportDelay = BLE_AGGRESIVE_REPORTING_DELAY_MS;
                    } else {
                        if (MSTCentralManager.INFO) { MistLog.i(TAG, "Not using aggressive 'report delay' scan setting; batching not supported by device"); }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        settings = new ScanSettings.Builder()
                                .setScanMode(mScanMode)
                                .setReportDelay(reportDelay)
                                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                .build();
                    } else {
                        settings = new ScanSettings.Builder()
                                .setScanMode(mScanMode)
                                .setReportDelay(reportDelay)
                                .build();
                    }
                break;
                case SAFE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        settings = new ScanSettings.Builder()
                                .setScanMode(mScanMode)
                                .setReportDelay(BLE_SAFE_REPORTING_DELAY_MS)
                                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                .build();
                    } else {
                        settings = new ScanSettings.Builder()
                                .setScanMode(mScanMode)
                                .setReportDelay(BLE_SAFE_REPORTING_DELAY_MS)
                                .build();
                    }
                    break;
                default:
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(TAG, "SCANNER SETTINGS LEVEL '" + settingsLevel + "' NOT SUPPORTED YET (SHOULD BE!)");
                    }
                    settings = new ScanSettings.Builder().build();
                    break;
            }
        }
        return settings;
    }

    /**
     * Returns true only when a default adapter exists and is enabled; a RuntimeException from the
     * adapter lookup is logged and treated as unavailable. It runs several times per tick, and
     * each unavailable result also calls MistLog.a.
     */
    private boolean isBluetoothAvailable() {
        boolean isAvailable = false;

        if (!application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (MSTCentralManager.DEBUG) { MistLog.d(MSTCentralManager.tag, "Bluetooth is enabled"); }
        }

        try {
            // Uses the process-wide default adapter, not the mBluetoothAdapter obtained in the
            // constructor.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {
                if (MSTCentralManager.WARN) { MistLog.w(MSTCentralManager.tag, "Bluetooth is not supported"); }
                MistLog.a(MSTCentralManager.tag, "Bluetooth is not supported on this device");
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    if (MSTCentralManager.WARN) {
                        MistLog.w(MSTCentralManager.tag, "Bluetooth isn't enabled" );
                        MistLog.w(MSTCentralManager.tag, "Please enable bluetooth in settings and restart this application." );
                    }
                    MistLog.a(MSTCentralManager.tag, "Bluetooth is not enabled on this device");
                } else {
                    isAvailable = true;
                }
            }
        } catch (java.lang.RuntimeException exception){
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag, "Bluetooth LE isn't available" );
                MistLog.e(MSTCentralManager.tag, "Sorry, this device does not support Bluetooth LE." );
                MistLog.e(MSTCentralManager.tag, exception.toString());
            }
        }
        return isAvailable;
    }
}
