/*
 * Drives the beacon manager end to end under Robolectric with a shadow Bluetooth adapter: a server
 * device list is loaded into MistFilterManager, the manager is started, hand-built advertisement
 * bytes are pushed into the scan callback it registers, and the beacons reaching the listener and
 * the beams from getBeaconInformation are checked. The manager works on other threads, so the
 * tests poll with real sleeps while advancing the main looper. Further tests cover a scan starting
 * once Bluetooth is switched on, metrics logging for a beacon off the filter list, stop before
 * start, and the server-list lookup keeping similar entries apart.
 */
package com.dranotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * BLE advertisements from the scan callback through the worker and MistBleParser to the beacon
 * manager, which hands them on as beacons with UUID, major, minor and RSSI.
 */
@RunWith(RobolectricTestRunner.class)
public class MistBeaconScanTest {
    /**
     * Goes into the advertisement bytes with its dashes removed and is later parsed back by find,
     * so both must name the same UUID.
     */
    private static final String IBEACON_UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    /**
     * The UUID the server list gives the Eddystone beacon; the test expects it in place of the
     * Eddystone namespace and instance.
     */
    private static final String MAPPED_UUID = "a1b2c3d4-0000-1111-2222-333344445555";

    /**
     * Reads two hex digits per byte; s.length() / 2 rounds down, so an odd last digit is dropped.
     * Example: "0aff" gives {10, -1}, since 0xff is 255 and the byte cast wraps it to -1.
     */
    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Gathers every beacon from every onBeaconDetected call; JUnit 4 creates a new test instance
     * for each test, so the list starts empty each time.
     */
    private final List<MSTBeacon> detected = new ArrayList<>();

    /**
     * Only beacon detection is recorded; restart and Bluetooth state callbacks are ignored.
     */
    private final MistBeaconManagerListener listener = new MistBeaconManagerListener() {
        @Override public void onRestartScan(long restartScanWaitTime) { }
        @Override public void onBeaconDetected(MSTBeacon[] beacons, String identifier, Date date) {
            for (MSTBeacon beacon : beacons) detected.add(beacon);
        }
        @Override public void didBluetoothStateChange(boolean isAvailable) { }
    };

    @Test
    public void iBeaconAndEddystoneBecomeBeacons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        // The server's device list maps this Eddystone namespace/instance to a Mist beacon.
        JSONArray devices = new JSONArray().put(new JSONObject()
                .put("type", "eddystone-uid")
                .put("eddystone_namespace", "00112233445566778899")
                .put("eddystone_instance", "0a0b0c0d0e0f")
                .put("uuid", MAPPED_UUID).put("major", 7).put("minors", new JSONArray().put(42)));
        ArrayList<JSONArray> response = new ArrayList<>();
        response.add(devices);
        // The list is passed as pages of JSON arrays, here a single page, and is loaded before the
        // manager starts so the mapping is in place when the Eddystone frame arrives.
        MistFilterManager.procuredBeacon(response);

        MistBeaconManager manager = new MistBeaconManager(null, app, "region", "region", listener,
                BatteryUsage.HIGH_BATTERY_USAGE_HIGH_ACCURACY, 2, true);
        manager.start();

        ShadowBluetoothLeScanner leScanner = shadowOf(adapter.getBluetoothLeScanner());
        Set<ScanCallback> callbacks = leScanner.getScanCallbacks();
        // Up to 100 rounds, each advancing the main looper by 50 ms of fake time and sleeping 10
        // ms of real time so other threads can register the callback; the loop ends as soon as one
        // exists.
        for (int i = 0; i < 100 && callbacks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            callbacks = leScanner.getScanCallbacks();
        }
        assertFalse("the scanner started no scan", callbacks.isEmpty());
        // With a single scan started there is a single callback, so the set's iteration order does
        // not matter.
        ScanCallback callback = callbacks.iterator().next();

        // Both results come from the same device address, so the two beacons are told apart only
        // by their advertisement content.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // Flags, then Apple manufacturer data: 02 15, UUID, major 0x0102, minor 0x0304, tx power.
        byte[] iBeacon = hex("020106" + "1aff4c000215" + IBEACON_UUID.replace("-", "") + "0102" + "0304" + "c5");
        // Flags, service list FEAA, service data FEAA: UID frame, tx power, namespace, instance, RFU.
        byte[] eddystone = hex("020106" + "0303aafe" + "1716aafe" + "00" + "ee"
                + "00112233445566778899" + "0a0b0c0d0e0f" + "0000");
        // The ScanResult arguments are device, record, RSSI and timestamp; -61 is stronger than
        // -75, which the ordering checks at the end rely on.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, ScanRecord.parseFromBytes(iBeacon), -61, 0));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, ScanRecord.parseFromBytes(eddystone), -75, 0));

        // Each pass hands on what the sliding window (2 s) holds; the worker parses on its own thread.
        JSONArray beams = new JSONArray();
        // Each call replaces beams with the latest result; polling ends at two beams or after
        // about 2 s of sleeps.
        for (int i = 0; i < 200 && beams.length() < 2; i++) {
            Thread.sleep(10);
            beams = manager.getBeaconInformation();
        }
        manager.stop();

        MSTBeacon ibeacon = find(IBEACON_UUID);
        // Major and minor come straight from the advertisement bytes: 0x0102 is 258 and 0x0304 is
        // 772.
        assertEquals(0x0102, ibeacon.getMajor());
        assertEquals(0x0304, ibeacon.getMinor());
        assertEquals(-61, ibeacon.getRSSI());
        MSTBeacon eddystoneBeacon = find(MAPPED_UUID);
        // An Eddystone UID frame carries no major or minor, so 7 and the first minor 42 can only
        // come from the server entry.
        assertEquals(7, eddystoneBeacon.getMajor());
        assertEquals(42, eddystoneBeacon.getMinor());
        assertEquals(-75, eddystoneBeacon.getRSSI());
        // The collated beams, strongest first, carry the readings for the location request.
        assertEquals(2, beams.length());
        // The iBeacon comes first because -61 is stronger than -75.
        assertEquals(IBEACON_UUID, beams.getJSONObject(0).getString("UUID"));
        assertEquals(-61, beams.getJSONObject(0).getJSONArray("RSSIs").getInt(0));
        assertEquals(MAPPED_UUID, beams.getJSONObject(1).getString("UUID"));
    }

    @Test
    public void scanStartsWhenBluetoothIsTurnedOnAfterTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, and background BLE scanning is unavailable too, so there is no
        // path to a scan until the adapter is enabled.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);

        MistBeaconManager manager = new MistBeaconManager(null, app, "region", "region", listener,
                BatteryUsage.HIGH_BATTERY_USAGE_HIGH_ACCURACY, 2, true);
        manager.start();
        // Half a second of looper time runs while Bluetooth is still off, so the manager's
        // start-up work completes before the adapter changes state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(adapter).setEnabled(true);

        ShadowBluetoothLeScanner leScanner = shadowOf(adapter.getBluetoothLeScanner());
        // Up to 200 rounds of 50 ms fake time plus 30 ms real sleep give the manager time to
        // notice the change and register a callback.
        for (int i = 0; i < 200 && leScanner.getScanCallbacks().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        manager.stop();
        assertFalse("the scanner started no scan", leScanner.getScanCallbacks().isEmpty());
    }

    @Test
    public void aNewBeaconOffTheFilterListIsReportedThoughHeardTwiceInThePass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A central manager is needed here, unlike in the other tests, so that a metrics hub
        // exists to receive log messages.
        MSTCentralManager central = new MSTCentralManager(app, "org", "secret", null);
        central.mistLoggingMetricsHub = new MistLoggingMetricsHub();
        MistBeaconManager manager = new MistBeaconManager(central, app, "region", "region", listener,
                BatteryUsage.HIGH_BATTERY_USAGE_HIGH_ACCURACY, 2, true);
        manager.start();
        // An empty filter list: the beacon heard is not on it.
        manager.setVBLEList(new HashMap<String, HashMap<Integer, Integer[]>>());
        MistBleAdvertisement advertisement = new MistBleAdvertisement();
        advertisement.beaconType = MistBleAdvertisement.BeaconType.IBEACON;
        advertisement.uuid = IBEACON_UUID;
        advertisement.rssi = -61;
        manager.onBleAdvertisement(advertisement);
        // The same advertisement arrives twice in one pass; the log check still expects it to be
        // reported.
        manager.onBleAdvertisement(advertisement);

        // The return value is ignored; the call runs the pass that writes the log message.
        manager.getBeaconInformation();
        manager.stop();
        // The expected text joins "UUID" and the UUID with no separator.
        assertTrue(central.mistLoggingMetricsHub.getLogMessage().contains("UUID" + IBEACON_UUID));
    }

    @Test
    public void stopBeforeStartStopsNothing() {
        // Passes as long as stop on a manager that was never started throws nothing.
        new MistBeaconManager(null, RuntimeEnvironment.getApplication(), "region", "region", listener,
                BatteryUsage.HIGH_BATTERY_USAGE_HIGH_ACCURACY, 2, true).stop();
    }

    @Test
    public void eachBeaconOfTheServerListKeepsItsOwnMistIdentity() throws Exception {
        String ibeaconUuid = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
        // Three access points share the org's uuid, and iBeacons 1/23 and 12/3 read alike as digits.
        JSONArray devices = new JSONArray();
        // Three ap entries share MAPPED_UUID and differ only in major, with a minor equal to the
        // major.
        for (int major = 1; major <= 3; major++) {
            devices.put(new JSONObject().put("type", "ap").put("uuid", MAPPED_UUID).put("major", major)
                    .put("minors", new JSONArray().put(major)));
        }
        // As digit strings, major 1 with minor 23 and major 12 with minor 3 both read "123", so a
        // key built by plain concatenation would mix up these two entries.
        devices.put(new JSONObject().put("type", "ibeacon").put("ibeacon_uuid", ibeaconUuid).put("ibeacon_major", 1)
                .put("ibeacon_minor", 23).put("uuid", MAPPED_UUID).put("major", 8).put("minors", new JSONArray().put(1)));
        devices.put(new JSONObject().put("type", "ibeacon").put("ibeacon_uuid", ibeaconUuid).put("ibeacon_major", 12)
                .put("ibeacon_minor", 3).put("uuid", MAPPED_UUID).put("major", 9).put("minors", new JSONArray().put(2)));
        ArrayList<JSONArray> response = new ArrayList<>();
        response.add(devices);
        MistFilterManager.procuredBeacon(response);

        // The namespace is the first 20 hex digits of MAPPED_UUID without dashes; the lookup must
        // pick the third ap entry, whose major is 3.
        JSONObject ap = MistFilterManager.getParametersForBeacon(new JSONObject().put("type", "eddystone-uid")
                .put("namespace", "a1b2c3d4000011112222").put("instance", "000300030000"));
        assertEquals(3, ap.getInt("major"));
        JSONObject first = MistFilterManager.getParametersForBeacon(new JSONObject().put("type", "ibeacon")
                .put("uuid", ibeaconUuid).put("major", 1).put("minor", 23));
        assertEquals(8, first.getInt("major"));
        JSONObject second = MistFilterManager.getParametersForBeacon(new JSONObject().put("type", "ibeacon")
                .put("uuid", ibeaconUuid).put("major", 12).put("minor", 3));
        assertEquals(9, second.getInt("major"));
    }

    /**
     * Compares UUID objects, not strings, so letter case in the text does not matter; the error
     * message lists everything detected to help diagnose failures.
     */
    private MSTBeacon find(String uuid) {
        for (MSTBeacon beacon : detected) {
            if (UUID.fromString(uuid).equals(beacon.getUUID())) return beacon;
        }
        throw new AssertionError("no beacon " + uuid + " in " + detected);
    }
}
