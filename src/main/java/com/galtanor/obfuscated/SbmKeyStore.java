package com.galtanor.obfuscated;

/**
 * Holds the keys that beacon messages are encrypted with, by key id.
 */
public interface SbmKeyStore {

    /**
     * Keys are looked up by the same int id they were added with.
     */
    void addKey(int id, String key);

    /** The key of the id, or null. */
    String getKey(int id);
}
