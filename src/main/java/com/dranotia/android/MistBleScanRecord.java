/*
 * Captures one BLE scan result as device, RSSI, raw advertisement bytes and an Eddystone frame
 * type for MistBleParser. One constructor takes raw bytes and sets a fixed default frame type. The
 * other reads everything from an Android ScanResult, which needs API 21.
 */
package com.dranotia.android;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import com.dranotia.android.logging.MistLog;

import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MistBleScanRecord {
    private final String TAG = this.getClass().getName();

    private BluetoothDevice device;

    private int rssi;

    private byte frameType;

    private byte[] bytes;

    public MistBleScanRecord(BluetoothDevice device, int rssi, byte[] bytes) {
        this.device = device;
        this.rssi = rssi;
        this.bytes = bytes;
        this.frameType = (byte) 0x50;   // Default frame type ("P") when no Eddystone service data is known.

        // In verbose mode the device is dereferenced for its name and address, so it must be
        // non-null then.
        if (MSTCentralManager.VERBOSE)
            MistLog.v(TAG, "device = " + device.getName() + " " + device.getAddress() + " rssi = " + rssi + " bytes = " + Arrays.toString(bytes));
    }

    public MistBleScanRecord(ScanResult scanResult) {
        ScanRecord record = scanResult.getScanRecord();
        this.device = scanResult.getDevice();
        this.rssi = scanResult.getRssi();
        this.bytes = record.getBytes();

        // Only the first byte of the Eddystone service data is kept, to be compared with
        // MistBleParser's frame-type constants. Missing or empty data falls back to 0x50, which
        // matches none of them.
        byte[] eddystoneData = record.getServiceData(MistBeaconManager.EDDYSTONE_SERVICE_UUID);
        if (eddystoneData != null && eddystoneData.length > 0) {
            this.frameType = eddystoneData[0];
        } else {
            this.frameType = (byte) 0x50;   // Default frame type ("P") when no Eddystone service data is present.
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this record.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public byte getFrameType() {
        return frameType;
    }
}
