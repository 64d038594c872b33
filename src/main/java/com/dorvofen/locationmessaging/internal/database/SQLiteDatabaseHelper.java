package com.dorvofen.locationmessaging.internal.database;

import android.support.annotation.NonNull;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A module that owns its own tables. The stored version is compared with getVersion to choose
 * between onCreate and onUpgrade.
 */
public interface SQLiteDatabaseHelper {

    /**
     * Gets the name of the helper. The name is used to track the tables
     * created by this helper in sqlite database schema management. The name
     * should be unique across all helpers.
     * @return the helper name
     */
    @NonNull String getName();

    int getVersion();

    void onCreate(SQLiteDatabase db);

    /**
     * Called whenever the versions differ, including when oldVersion is greater. It runs inside
     * the manager's transaction.
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
