package com.galtanor.obfuscated;

import java.io.Closeable;

/**
 * The table of cached map files; close it after use.
 */
public interface MapDao extends Closeable {

    /** The newest entry of the map key and type, or null. */
    MapEntry findByKey(String mapKey, MapEntry.Type type);

    /** An entry of the version and type, or null. */
    MapEntry findByVersion(String versionId, MapEntry.Type type);

    /**
     * True when a row of exactly this key, version and type exists.
     */
    boolean hasEntry(String mapKey, String versionId, MapEntry.Type type);

    void putEntry(String mapKey, String versionId, String fileName, MapEntry.Type type);

    /**
     * Removes every version of the map key of this type.
     */
    void removeEntries(String mapKey, MapEntry.Type type);

    void clearAll();
}
