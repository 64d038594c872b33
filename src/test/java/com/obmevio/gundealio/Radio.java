package com.obmevio.gundealio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The device's radio and sensors under Robolectric: feeds BLE advertisements, Wi-Fi scan results
 * and the connected access point, a GPS fix and sensor samples to the code that listens for them,
 * as the phone would deliver them. {@link #command(Context, String)} takes one of:
 * <ul>
 * <li>{@code ibeacon UUID MAJOR MINOR RSSI [TXPOWER]}: an iBeacon advertisement, to each BLE scan
 * (BluetoothAdapter.LeScanCallback and BluetoothLeScanner's ScanCallback);</li>
 * <li>{@code wifi BSSID LEVEL [BSSID LEVEL...]}: a Wi-Fi scan's results, then the
 * SCAN_RESULTS_AVAILABLE broadcast;</li>
 * <li>{@code connect BSSID [SSID]}: the access point the phone is connected to;</li>
 * <li>{@code gps LATITUDE LONGITUDE [ACCURACY]}: a fix from the GPS and the network providers;</li>
 * <li>{@code sensor TYPE VALUE...}: a sample of the sensor type (accelerometer, magnetic, gyroscope,
 * pressure, gravity, or the number of an android.hardware.Sensor type).</li>
 * </ul>
 */
public final class Radio {

    private Radio() {
    }

    /**
     * Turns the phone's Bluetooth and Wi-Fi on (the Wi-Fi network connected, the mobile one not), grants the radio's install-time permissions (a phone
     * grants them with the app) and gives it the sensors the SDKs ask for; call once before the app
     * starts.
     */
    public static void install(Context context) {
        // Robolectric's application starts without these, so they are granted by hand.
        shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // Bluetooth is on so that a BLE scanner is available to the app's scans.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same Wi-Fi info is both the TYPE_WIFI network and the active one, so either query
        // reports Wi-Fi connected.
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_PRESSURE, Sensor.TYPE_GRAVITY}) {
            // Added only when absent, so a second install adds no duplicates.
            if (sensors.getDefaultSensor(type) == null) {
                shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
            }
        }
    }

    /** A network as the phone names it (type name WIFI or MOBILE), connected or not. */
    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // newInstance takes no type name, so the name is set by reflection so that getTypeName()
        // returns WIFI or MOBILE.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /**
     * Runs one command (see the class comment).
     *
     * @return false when the line is no radio command
     */
    public static boolean command(Context context, String line) {
        // A blank line splits to one empty word and falls to default, returning false.
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "ibeacon":
                // UUID, major, minor and RSSI are required; txPower defaults to -59 when the sixth
                // word is left out.
                ibeacon(context, UUID.fromString(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                        Integer.parseInt(words[4]), words.length > 5 ? Integer.parseInt(words[5]) : -59);
                return true;
            case "wifi":
                List<String> bssids = new ArrayList<>();
                List<Integer> levels = new ArrayList<>();
                // Words are read as BSSID and level pairs. A trailing BSSID without a level is
                // dropped, and a bare "wifi" still broadcasts an empty scan.
                for (int i = 1; i + 1 < words.length; i += 2) {
                    bssids.add(words[i]);
                    levels.add(Integer.parseInt(words[i + 1]));
                }
                wifiScan(context, bssids, levels);
                return true;
            case "connect":
                // The SSID defaults to "range", the same name the scan results carry.
                connect(context, words[1], words.length > 2 ? words[2] : "range");
                return true;
            case "gps":
                // Accuracy defaults to 5 metres.
                gps(context, Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        words.length > 3 ? Float.parseFloat(words[3]) : 5f);
                return true;
            case "sensor":
                // Needs the type word; each word after it is one value, in order.
                float[] values = new float[words.length - 2];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Float.parseFloat(words[i + 2]);
                }
                sensor(context, sensorType(words[1]), values);
                return true;
            default:
                return false;
        }
    }

    /**
     * Delivers an iBeacon advertisement (Apple's manufacturer data: the UUID, major, minor and the
     * power at one metre) with the signal level to each running BLE scan.
     */
    public static void ibeacon(Context context, UUID uuid, int major, int minor, int rssi, int txPower) {
        // 9 header bytes, 16 for the UUID, 2 for major, 2 for minor and 1 for tx power make 30.
        ByteBuffer ad = ByteBuffer.allocate(30);
        ad.put(new byte[] {2, 1, 6, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15});
        ad.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        // Major and minor are cut to 16 bits, so 70000 is sent as 4464.
        ad.putShort((short) major).putShort((short) minor).put((byte) txPower);
        // The address comes from major's low byte and both bytes of minor: major 1 with minor 258
        // gives C0:00:00:01:01:02. Majors differing only above their low byte share an address.
        advertisement(context, String.format("C0:00:00:%02X:%02X:%02X", major & 0xff, (minor >> 8) & 0xff, minor & 0xff),
                ad.array(), rssi);
    }

    /** Delivers raw advertising data from the device address to each running BLE scan. */
    public static void advertisement(Context context, String address, byte[] data, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The callbacks are copied first, since one may stop its scan while it is being called.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, data);
        }
        BluetoothLeScanner scanner = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getBluetoothLeScanner();
        // There is no LE scanner while Bluetooth is off; the legacy callbacks above have still had
        // the advertisement.
        if (scanner != null) {
            // parseFromBytes is hidden in the SDK, hence the reflection. It parses the data into
            // the record a real scan reports.
            ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                    ReflectionHelpers.ClassParameter.from(byte[].class, data));
            // The timestamp is read from the elapsed-realtime clock that scan results use.
            ScanResult result = new ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos());
            for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** Gives the Wi-Fi scan results (2.4 GHz, open) and broadcasts that they are available. */
    public static void wifiScan(Context context, List<String> bssids, List<Integer> levels) {
        List<android.net.wifi.ScanResult> results = new ArrayList<>();
        // BSSIDs and levels are paired by index and must be the same length.
        for (int i = 0; i < bssids.size(); i++) {
            // 2437 MHz is 2.4 GHz channel 6; "[ESS]" with no security listed makes the network
            // open.
            results.add(ShadowScanResult.newInstance("range", bssids.get(i), "[ESS]", levels.get(i), 2437));
        }
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /** Connects the phone to the access point. */
    public static void connect(Context context, String bssid, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** A fix from the GPS and the network location providers. */
    public static void gps(Context context, double latitude, double longitude, float accuracy) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the fix, so a listener on either one receives it.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(accuracy);
            // Wall time and elapsed realtime are both current, so the fix is not taken as old.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** A sample of the sensor to its listeners. */
    public static void sensor(Context context, int type, float[] values) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(type);
        // Unlike install, this adds any type on demand, including one given by number.
        if (sensor == null) {
            sensor = ShadowSensor.newInstance(type);
            shadowOf(sensors).addSensor(sensor);
        }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
    }

    private static int sensorType(String name) {
        switch (name) {
            case "accelerometer":
                return Sensor.TYPE_ACCELEROMETER;
            case "magnetic":
                return Sensor.TYPE_MAGNETIC_FIELD;
            case "gyroscope":
                return Sensor.TYPE_GYROSCOPE;
            case "pressure":
                return Sensor.TYPE_PRESSURE;
            case "gravity":
                return Sensor.TYPE_GRAVITY;
            default:
                // Any other name must be the integer value of a Sensor type, or parseInt throws.
                return Integer.parseInt(name);
        }
    }
}
