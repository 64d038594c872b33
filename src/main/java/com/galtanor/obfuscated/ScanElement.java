package com.galtanor.obfuscated;

/**
 * One element parsed from a BLE advertisement.
 */
public interface ScanElement {
}
