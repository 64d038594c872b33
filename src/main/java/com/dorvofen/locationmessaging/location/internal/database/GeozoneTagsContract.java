/*
 * Declares the GeofenceTags table, which stores tag values per geofence; the composite primary key
 * keeps each geofence id and value pair unique, and the foreign key ties each row to a Geofences
 * row.
 */
package com.dorvofen.locationmessaging.location.internal.database;

import android.provider.BaseColumns;

public interface GeozoneTagsContract {

    String TABLE_NAME = "GeofenceTags";

    String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            Entry.COLUMN_GEOFENCE_ID + " INTEGER NOT NULL, " +
            Entry.COLUMN_VALUE + " INTEGER NOT NULL, " +
            "PRIMARY KEY (" + Entry.COLUMN_GEOFENCE_ID + "," + Entry.COLUMN_VALUE + "), " +
            "FOREIGN KEY (" + Entry.COLUMN_GEOFENCE_ID + ") REFERENCES " + GeozoneContract.TABLE_NAME + "(_id))";

    interface Entry extends BaseColumns {

        String COLUMN_GEOFENCE_ID = "GeofenceId";

        String COLUMN_VALUE = "Value";

    }
}
