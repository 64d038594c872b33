/*
 * Defines the EventTypes table, which links a geofence id to each event type it accepts with one
 * row per pair, and turns a stored row back into an EventType.
 */
package com.dorvofen.locationmessaging.location.internal.database;

import android.provider.BaseColumns;

import com.dorvofen.locationmessaging.entities.EventType;

import net.sqlcipher.Cursor;

final class EventTypesContract {

    public static final String TABLE_NAME = "EventTypes";

    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    Entry.COLUMN_GEOFENCE_ID + " INTEGER NOT NULL, " +
                    Entry.COLUMN_EVENT_TYPE + " INTEGER NOT NULL, " +
                    "PRIMARY KEY (" + Entry.COLUMN_GEOFENCE_ID + "," + Entry.COLUMN_EVENT_TYPE + "), " +
                    "FOREIGN KEY (" + Entry.COLUMN_GEOFENCE_ID + ") REFERENCES " + GeozoneContract.TABLE_NAME + "(_id))";

    private EventTypesContract() {
    }

    /**
     * Event types are stored by enum ordinal, so a stored 2 maps to the third EventType constant,
     * and reordering the enum changes the meaning of rows already written.
     */
    public static EventType fromCursor(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_EVENT_TYPE));

        return EventType.values()[type];
    }

    public interface Entry extends BaseColumns{

        String COLUMN_GEOFENCE_ID = "GeofenceId";

        String COLUMN_EVENT_TYPE = "EventType";

    }
}
