/*
 * Each constant carries an id in the thousands of its component (1xxx map handler, 2xxx building
 * map loader, 3xxx BLE), a level, a title and a message format, and the constructor derives a
 * plain message from that format. Among these constants, reporting is enabled exactly for those at
 * level ERROR.
 */
package com.galtanor.obfuscated;

/**
 * The errors the SDK reports: an id, a level, a title, a message (format) and whether the error is
 * sent to the error server.
 */
public enum ErrorCode {
    MAP_HANDLER__NOT_CONNECTED_TO_NETWORK(1001, Level.INFO, "No network",
        "No network connection available", false),
    MAP_HANDLER__ERROR_WHILE_DOWNLOADING_MAP_FILE(1002, Level.ERROR, "Map download failed",
        "Error while downloading a map file", true),
    MAP_HANDLER__FAILED_TO_PREPROCESS_SLR(1003, Level.ERROR, "Radio map preprocessing failed",
        "Failed to preprocess the radio map %s", true),
    BUILDING_MAP_LOADER__FAILED_TO_READ_BINARY_RADIO_MAP(2001, Level.ERROR, "Binary radio map unreadable",
        "Failed to read the binary radio map of %s from %s", true),
    BUILDING_MAP_LOADER__FAILED_TO_LOAD_RADIO_MAP_FROM_SLR(2002, Level.ERROR, "No radio map",
        "Failed to load the radio map from %s", true),
    BUILDING_MAP_LOADER__FAILED_TO_CACHE_BINARY_RADIO_MAP(2003, Level.DEBUG, "Radio map not cached",
        "Failed to cache the radio map of %s in %s", false),
    ANDROID_BLE_MANAGER_CORE__NULLPOINTER_STOP_SCAN(3001, Level.DEBUG, "BLE scan stop failed",
        "Stopping the BLE scan failed", false);

    /** How serious an error is. */
    public enum Level {
        ERROR,
        DEBUG,
        INFO
    }

    public final int id;
    public final Level level;
    public final String title;
    public final String description;
    public final String message;
    public final String messageFormat;
    public final boolean reportingEnabled;

    ErrorCode(int id, Level level, String title, String messageFormat, boolean reportingEnabled) {
        this.id = id;
        this.level = level;
        this.title = title;
        // Always the same text as the title.
        this.description = title;
        // Removes each placeholder together with the space before it, then any placeholder left:
        // "Failed to load the radio map from %s" becomes "Failed to load the radio map from", and
        // in "of %s from %s" both go, giving "of from".
        this.message = messageFormat.replace(" %s", "").replace("%s", "");
        this.messageFormat = messageFormat;
        this.reportingEnabled = reportingEnabled;
    }
}
