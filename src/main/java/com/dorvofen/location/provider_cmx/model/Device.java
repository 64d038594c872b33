package com.dorvofen.location.provider_cmx.model;

import com.dorvofen.core.PwLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the device in a payload. All five fields are asserted non-null, which equals and
 * hashCode rely on when assertions are disabled at runtime.
 */
public class Device {
    private static final String TAG = Device.class.getSimpleName();

    private static final String AP_BSSID = "apBSSID";
    private static final String DEVICE_ID = "deviceId";
    private static final String IP_ADDRESS = "ipAddress";
    private static final String MAC_ADDRESS = "macAddress";
    private static final String PLATFORM_ID = "platformId";

    private String apBSSID;
    private String deviceId;
    private String ipAddress;
    private String macAddress;
    private String platformId;

    /**
     * Only reachable through the public constructor, which chains here first so the MAC address is
     * always set.
     */
    private Device(String macAddress) {
        //macAddress is required
        assert macAddress != null;
        this.macAddress = macAddress;
    }

    /**
     * Instantiates a new Device.
     *
     * @param apBSSID    the access point BSSID
     * @param deviceId   the device id
     * @param ipAddress  the ip address
     * @param macAddress the mac address
     * @param platformId the platform id
     */
    public Device(String apBSSID, String deviceId, String ipAddress, String macAddress, String platformId) {
        this(macAddress);
        assert apBSSID != null;
        assert deviceId != null;
        assert ipAddress != null;
        assert platformId != null;

        this.apBSSID = apBSSID;
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
        this.platformId = platformId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Device device = (Device) o;

        return apBSSID.equals(device.apBSSID)
                && deviceId.equals(device.deviceId)
                && ipAddress.equals(device.ipAddress)
                && macAddress.equals(device.macAddress)
                && platformId.equals(device.platformId);
    }

    @Override
    public int hashCode() {
        int result = apBSSID.hashCode();
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + ipAddress.hashCode();
        result = 31 * result + macAddress.hashCode();
        return 31 * result + platformId.hashCode();
    }

    /**
     * Gets device object.
     *
     * @return the device object
     */
    public JSONObject getObject() {
        // macAddress takes part in equals, hashCode and toString and is also written to the JSON
        // object, so two devices differing only by MAC serialize differently.
        final JSONObject deviceObject = new JSONObject();

        try {
            deviceObject.put(AP_BSSID, apBSSID);
            deviceObject.put(DEVICE_ID, deviceId);
            deviceObject.put(IP_ADDRESS, ipAddress);
            deviceObject.put(MAC_ADDRESS, macAddress);
            deviceObject.put(PLATFORM_ID, platformId);
        } catch (JSONException e) {
            PwLog.e(TAG, e.getLocalizedMessage());
        }

        return deviceObject;
    }

    @Override
    public String toString() {
        return "{" +
                AP_BSSID + "='" + apBSSID + '\'' +
                ", " + DEVICE_ID + "='" + deviceId + '\'' +
                ", " + IP_ADDRESS + "='" + ipAddress + '\'' +
                ", " + MAC_ADDRESS + "='" + macAddress + '\'' +
                ", " + PLATFORM_ID + "='" + platformId + '\'' +
                '}';
    }
}
