package com.galtanor.obfuscated;

/**
 * A map file in the cache, by its file name; the table keeps its map key, version and kind beside it.
 */
public class MapEntry {

    /** The kinds of map file kept. */
    public enum Type {
        /** The network and radio map (.sln or .slr). */
        SLNR
    }

    private final String fileName;

    /**
     * No check on the name; null or empty names are kept as given.
     */
    public MapEntry(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
