/*
 * Contract for registering schema helpers and for getting readable or writable SQLCipher database
 * handles.
 */
package com.dorvofen.locationmessaging.internal.database;

import net.sqlcipher.database.SQLiteDatabase;

public interface SQLiteDatabaseManager {

    void registerHelper(SQLiteDatabaseHelper databaseHelper);

    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();
}
