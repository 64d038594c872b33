package com.galtanor.obfuscated;

/**
 * An entry of the BLE measurement cache (nothing is put in that cache).
 */
public class CacheEntry {
}
