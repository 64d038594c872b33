package com.galtanor.obfuscated;

/**
 * The kinds of advertisement field the parser reads, by the AD type codes they come under.
 */
public enum AdFieldType {
    /** Manufacturer specific data (0xFF): iBeacon and beacon messages. */
    MANUFACTURER_DATA,
    /** Shortened or complete local name (0x08, 0x09). */
    LOCAL_NAME,
    /** 16- and 128-bit service UUID lists (0x02, 0x03, 0x06, 0x07). */
    SERVICE_UUIDS
}
