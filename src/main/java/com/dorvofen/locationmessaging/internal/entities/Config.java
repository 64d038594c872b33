/*
 * Immutable holder for the numeric app id and the logger given at construction.
 * SQLiteDatabaseManagerImpl uses the app id in both the database file name and the key.
 */
package com.dorvofen.locationmessaging.internal.entities;

import com.dorvofen.locationmessaging.log.Logger;

public class Config {

    private final long mAppId;
    private final Logger mLogger;

    public Config(long appId, Logger logger) {
        mAppId = appId;
        mLogger = logger;
    }

    public long appId() {
        return mAppId;
    }

    public Logger logger() {
        return mLogger;
    }
}
