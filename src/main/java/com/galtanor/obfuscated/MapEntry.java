package com.galtanor.obfuscated;

/**
 * A map file in the cache: the map key it was fetched for, its version, its file name and kind.
 */
public class MapEntry {

    /** The kinds of map file kept. */
    public enum Type {
        /** The network and radio map (.sln or .slr). */
        SLNR
    }

    private final String mapKey;
    private final String versionId;
    private final String fileName;
    private final Type type;

    public MapEntry(String mapKey, String versionId, String fileName, Type type) {
        this.mapKey = mapKey;
        this.versionId = versionId;
        this.fileName = fileName;
        this.type = type;
    }

    public String getMapKey() {
        return mapKey;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getFileName() {
        return fileName;
    }

    public Type getType() {
        return type;
    }
}
