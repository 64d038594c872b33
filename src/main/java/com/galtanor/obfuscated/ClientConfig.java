/*
 * Holds three identifying strings that are set once in the constructor and only read through
 * getters; none of them is checked, so any may be null.
 */
package com.galtanor.obfuscated;

/**
 * Who reports: the customer, the map key and the device.
 */
public class ClientConfig {

    private final String customerId;
    private final String mapKey;
    private final String deviceId;

    public ClientConfig(String customerId, String mapKey, String deviceId) {
        this.customerId = customerId;
        this.mapKey = mapKey;
        this.deviceId = deviceId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getMapKey() {
        return mapKey;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
