package com.galtanor.obfuscated;

/**
 * A service UUID in a BLE advertisement, as hex digits (4 for a 16-bit UUID).
 */
public class ServiceElement implements ScanElement {

    /**
     * Kept as the text given; no length or format check is made.
     */
    private final String uuid;

    public ServiceElement(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
