/*
 * Defines the SQLCipher table that holds analytics events as JSON text, and converts between that
 * table's rows and plain strings. toContentValues builds a row and stamps it with the current
 * time. fromCursor reads back only the JSON column, so callers never see the id or the timestamp.
 */
package com.dorvofen.locationmessaging.internal.analytics;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.dorvofen.locationmessaging.internal.utils.AnalyticsUtils;

import java.util.Date;

import net.sqlcipher.Cursor;

/**
 * Defines the database contract for stored analytics events.
 */
public final class AnalyticsContract {

    /**
     * Rows get _ID from BaseColumns alongside the JSON payload and the time it was stored.
     */
    public interface Entry extends BaseColumns {

        String COLUMN_EVENT_JSON = "eventJsonString";
        String COLUMN_EVENT_TIMESTAMP = "timestamp";
    }

    public static final String TABLE_NAME = "Analytics";

    /**
     * The timestamp is a TEXT column, so any ordering on it is string order of whatever
     * AnalyticsUtils.getTimestamp produces.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    Entry._ID + " INTEGER PRIMARY KEY," +
                    Entry.COLUMN_EVENT_JSON + " TEXT NOT NULL," +
                    Entry.COLUMN_EVENT_TIMESTAMP + " TEXT NOT NULL" +
                    ")";

    private AnalyticsContract() {
        // empty on purpose
    }

    /**
     * The cursor must already be positioned on a row; only the JSON column is read.
     */
    public static String fromCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Entry.COLUMN_EVENT_JSON));
    }

    public static ContentValues toContentValues(String json) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Entry.COLUMN_EVENT_JSON, json);
        // The time recorded is when the values are built, not when the event happened.
        contentValues.put(Entry.COLUMN_EVENT_TIMESTAMP, AnalyticsUtils.getTimestamp(new Date()));
        return contentValues;
    }
}
