/*
 * Holds the hashed MAC address and device ID from the data part of a MARS reply, exposed only
 * through getters.
 */
package com.dorvofen.location.provider_cmx.mars;

public class MarsNetworkData {

    private String hashedMACAddress;
    private String deviceId;

    public String getHashedMACAddress() {
        return this.hashedMACAddress;
    }

    public String getDeviceId() {
        return this.deviceId;
    }
}
