/*
 * Holds one parsed BLE advertisement: raw bytes, RSSI, device, the PDU list, and the type and
 * identifiers that MistBleParser writes into its public fields.
 */
package com.dranotia.android;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class MistBleAdvertisement {
    private static final String TAG = "MistBleAdvertisement";

    public enum BeaconType {
        ALTBEACON,
        IBEACON,
        EDDYSTONE_UID,
        EDDYSTONE_URL,
        EDDYSTONE_TLM,
        MIST_SCAN_RESPONSE,
        MIST_IBEACON,
        EST_IBEACON,
        MIST_ALTBEACON,
        MIST_EDDYSTONE_UID,
        UNKNOWN
    }

    /**
     * major, minor and uuid keep these defaults unless the parser produces a non-empty uuid.
     */
    public int major = 0;

    public int minor = 0;

    public String uuid = "";

    public String uuid2 = "";

    public BluetoothDevice device;

    public String deviceName = "unknown";
    public String url = "";

    public BeaconType beaconType = BeaconType.UNKNOWN;
    public List<MistBlePdu> pdus = new ArrayList<>();
    public byte[] bytes = new byte[0];
    public int rssi = 0;
    public byte frameType = 0;

    public boolean containsScanResponse() {
        boolean isIncluded = false;
        for (MistBlePdu pdu : pdus) {
            // Any PDU that starts after index 30 lies beyond the first 31 bytes, and that counts
            // as a scan response. An empty PDU list gives false.
            if (pdu.getStartIndex() > 30) {
                isIncluded = true;
                break;
            }
        }
        return isIncluded;
    }
}
