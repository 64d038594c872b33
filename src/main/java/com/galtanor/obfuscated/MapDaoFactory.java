package com.galtanor.obfuscated;

/**
 * Opens the table of cached map files.
 */
public interface MapDaoFactory {

    /**
     * Each call opens a new handle, which the caller must close.
     */
    MapDao create();
}
