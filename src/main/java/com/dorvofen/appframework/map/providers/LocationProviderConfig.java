/*
 * Lists the location provider choices, each paired with a display name string such as "Auto" or
 * "GPS" that serves as its stored form.
 */
package com.dorvofen.appframework.map.providers;

/**
 * The enum to define the available location providers.
 */
public enum LocationProviderConfig {

    MANAGED_PROVIDER("Auto"),
    BLE("BLE"),
    HYPERLOCATION("HyperLocation"),
    GPS("GPS"),
    NONE("None");

    private final String displayName;

    LocationProviderConfig(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
