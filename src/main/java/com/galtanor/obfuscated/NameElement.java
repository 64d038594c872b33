package com.galtanor.obfuscated;

/**
 * The local name in a BLE advertisement.
 */
public class NameElement implements ScanElement {

    private final String name;

    public NameElement(String name) {
        // Kept as given; no check for null or empty.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
