/*
 * Stores database version numbers as ints in a private "database_versions" SharedPreferences file,
 * keyed by an optional application uuid joined to the database number. The deprecated methods
 * without a uuid pass null, so they share keys with calls that pass an empty uuid. A read returns
 * 0 for any key never set. An update is reported whenever the stored version and the given version
 * differ in either direction.
 */
package com.dorvofen.appframework.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorvofen.appframework.core.util.LogWrap;

public class DatabaseVersionManagerImpl implements DatabaseVersionManager {

    private final SharedPreferences mPrefs;
    private int[] mCachedDatabaseKeys;

    public DatabaseVersionManagerImpl(Context application) {
        mPrefs = application.getSharedPreferences("database_versions", Context.MODE_PRIVATE);
    }

    @Override
    @Deprecated
    @SuppressLint("CommitPrefEdits")
    public void setVersionForDatabase(int database, int version) {
        setVersionForDatabase(null, database, version);
    }

    @Override
    public void setVersionForDatabase(String uuid, int database, int version) {
        String databaseKey = getDatabaseKey(uuid, database);
        mPrefs.edit().putInt(databaseKey, version).apply();
        mCachedDatabaseKeys = null;
    }

    @NonNull
    private String getDatabaseKey(String uuid, int database) {
        String databaseKey = "";
        if (!TextUtils.isEmpty(uuid)) {
            databaseKey = uuid;
        }
        databaseKey += "_" + database;
        return databaseKey;
    }

    @Override
    @Deprecated
    public int getCurrentVersionForDatabase(int database) {
        return getCurrentVersionForDatabase(null, database);
    }

    @Override
    public int getCurrentVersionForDatabase(String uuid, int database) {
        String databaseKey = getDatabaseKey(uuid, database);
        // A database never set reads as 0.
        return mPrefs.getInt(databaseKey, 0);
    }

    @Override
    @Deprecated
    public boolean shouldUpdateDatabase(int database, int version) {
        return shouldUpdateDatabase(null, database, version);
    }

    @Override
    public boolean shouldUpdateDatabase(String uuid, int database, int version) {
        int currentVersionForDatabase = getCurrentVersionForDatabase(uuid, database);
        LogWrap.d("current version of database " + database + " is " + currentVersionForDatabase + ", new version is: " + version);
        // Any difference counts, including a given version lower than the stored one: stored 5
        // with given 4 returns true. A never-set database with given version 0 returns false,
        // because both are 0.
        return (currentVersionForDatabase != version);
    }

    @Override
    public void clear() {
        // Removes every stored version for every uuid, so all later reads return 0.
        mPrefs.edit().clear().apply();
    }

}
