/*
 * Names the Modules table and its columns, and builds its CREATE statement: an autoincrement ID, a
 * required Name and Version, and an optional Data column. Name carries no unique constraint.
 */
package com.dorvofen.locationmessaging.internal.database;

public interface ModulesContract {
    String NAME = "Modules";

    String COLUMN_ID = "ID";
    String COLUMN_NAME = "Name";
    String COLUMN_VERSION = "Version";
    String COLUMN_DATA = "Data";

    String SQL_CREATE = "CREATE TABLE " + NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_NAME + " VARCHAR(100) NOT NULL, " + COLUMN_VERSION + " INTEGER NOT NULL, " + COLUMN_DATA + " VARCHAR(100) NULL" +
            ")";
}
