/*
 * Turns batches of BLE scan results into AndroidBleScan records that are logged and published. The
 * constructor builds a BleScanner only on API 18 or later, so on older devices every instance
 * method does nothing and the static checks return false. start() begins scanning and registers
 * this object as the scanner's listener. The scanner then calls onScanResults with each flushed
 * batch, which is queued on BackgroundExecutor so that classification runs off the scanner's
 * thread. processScanResults sorts each result into one of three maps and builds one scan from
 * them.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages obtaining scan results from the BleScanner on a background thread and then processing
 * the scan results into AndroidBleScan objects
 */
public class BleScanManager implements ScanListener {
    /**
     * Stays null below API 18; every method that uses it checks for null first.
     */
    private BleScanner scanner = null;
    private final TelemetryLogger store = TelemetryLogger.getInstance();

    public BleScanManager(Context context, DebugSettings debugSettings, Map<Integer, AdFieldType> filterMap) {
        if (Build.VERSION.SDK_INT >= 18) {
            scanner = new BleScanner(context, filterMap);
            // Scanning has not started at this point, so the scanner only stores these settings
            // and schedules nothing.
            scanner.setScanInterval(debugSettings.getForegroundBeaconCount(), 0);
        }
    }

    public static boolean isBluetoothEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 18) {
            return BleScanner.isBluetoothEnabled(context);
        } else return false;
    }
    
    /**
     * Each result is tried as a Senion beacon first, then as an iBeacon, then as a generic BLE
     * device. The first parser that returns non-null wins, and later parsers are not tried. Within
     * a map, a later result with the same key replaces the earlier one, so a device seen twice in
     * one batch appears once. Results that no parser accepts are dropped. An empty batch still
     * produces, logs and publishes a scan with three empty lists.
     */
    private void processScanResults(List<BeaconData> results) {
        LogRecordTime scanTime = new LogRecordTime();
        Map<BeaconIdentifier, AndroidSenionBeaconMeasurement> senionMap =
            new HashMap<BeaconIdentifier, AndroidSenionBeaconMeasurement>();
        Map<BeaconId, AndroidIbeaconMeasurement> ibeaconMap = new HashMap<BeaconId, AndroidIbeaconMeasurement>();
        Map<String, AndroidGenericBleMeasurement> genericMap = new HashMap<String, AndroidGenericBleMeasurement>();
        for (BeaconData result : results) {
            AndroidSenionBeaconMeasurement beaconMeasurement =
                AndroidSenionBeaconMeasurement.fromBeaconData(result);
            if (beaconMeasurement != null) {
                if (senionMap.containsKey(beaconMeasurement.getIdentity())) {
                }
                senionMap.put(beaconMeasurement.getQuantity(), beaconMeasurement);
            } else {
                AndroidIbeaconMeasurement iBeaconMeasurement =
                    AndroidIbeaconMeasurement.fromScanRecord(result);
                if (iBeaconMeasurement != null) {
                    if (ibeaconMap.containsKey(iBeaconMeasurement.getBeaconId())) {
                    }
                    ibeaconMap.put(iBeaconMeasurement.getBeaconId(), iBeaconMeasurement);
                } else {
                    AndroidGenericBleMeasurement genericMeasurement =
                        AndroidGenericBleMeasurement.fromScanRecord(result);
                    if (genericMeasurement != null) {
                        if (genericMap.containsKey(genericMeasurement.getIdString())) {
                        }
                        genericMap.put(genericMeasurement.getIdString(), genericMeasurement);
                    }
                }
            }
        }

        List<MeasurementMarker> allMeasurements = new ArrayList<MeasurementMarker>();
        allMeasurements.addAll(ibeaconMap.values());
        allMeasurements.addAll(genericMap.values());
        allMeasurements.addAll(senionMap.values());
        // The scan receives new lists copied from the map values rather than the map views
        // themselves.
        AndroidBleScan bleScan = new AndroidBleScan(scanTime, new ArrayList<AndroidSenionBeaconMeasurement>(
            senionMap.values()), new ArrayList<AndroidIbeaconMeasurement>(ibeaconMap.values()),
            new ArrayList<AndroidGenericBleMeasurement>(genericMap.values()));
        // The same scan object goes to the telemetry log and then to ResultDispatcher subscribers.
        store.logSensorRecord(bleScan);
        ResultDispatcher.publish(bleScan);
    }

    public static boolean hasBleFeature(Context context) {
        if (Build.VERSION.SDK_INT >= 18) {
            return BleScanner.hasBleFeature(context);
        } else return false;
    }
    
    public void start() {
        if (scanner != null) {
            // Passing 0 as the target keeps the scanner cycling until stop() is called.
            scanner.startScan(0);
            scanner.addListener(this);
        }
    }

    public void setScanInterval(long backoffStep, int backoffSteps) {
        if (scanner != null) {
            scanner.setScanInterval(backoffStep, backoffSteps);
        }
    }

    /**
     * The scanner calls this with a list it no longer appends to. Parsing is queued rather than
     * done here, so the scanner's thread is not held while results are classified.
     */
    @Override
    public void onScanResults(final List<BeaconData> results) {
        BackgroundExecutor.getInstance().execute(new Runnable(){

            @Override
            public void run() {
                processScanResults(results);
            }
            
        });
    }

    public void stop() {
        if (scanner != null) {
            scanner.stopScan();
            scanner.removeListener(this);
        }
    }
}
