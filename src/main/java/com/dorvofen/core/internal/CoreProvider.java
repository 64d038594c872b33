/*
 * Stores analytics events in a local SQLite table behind the AnalyticsCache interface. Each public
 * method takes the shared lock and opens the database with the supplied Context. It then runs one
 * query, insert or delete, and closes the database again before returning, so no connection stays
 * open between calls. Rows become Event objects through convertCursorToEventArrayList, and
 * DatabaseHelper creates the table and rebuilds it on any schema version change.
 */
package com.dorvofen.core.internal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.dorvofen.core.internal.Contracts.EventEntry;

import java.util.ArrayList;

class CoreProvider implements AnalyticsCache {

    private static final String TAG = "CoreProvider";

    private static final String DATABASE_NAME = "dorvofen_core.db";
    /**
     * Changing this value makes DatabaseHelper drop and recreate the event table, discarding all
     * stored events.
     */
    private static final int DATABASE_VERSION = 4;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    /**
     * Every method that touches the database synchronizes on this one object, so within an
     * instance openDatabase and closeDatabase never run concurrently.
     */
    private final Boolean mLock = true;

    /**
     * Lazily creates the helper and the writable database. Both are null between calls because
     * closeDatabase resets them, and callers invoke this only while holding the lock.
     */
    private void openDatabase(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(context);
        }
        if (mDb == null) {
            mDb = mDbHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the database before its helper and clears both fields, so the next openDatabase opens
     * fresh.
     */
    private void closeDatabase() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }

    /*
     * Event functions
     */

    @Override
    public ArrayList<Event> getAllEvents(Context context) {
        synchronized (mLock) {
            openDatabase(context);
            Cursor c = mDb.query(EventEntry.TABLE_NAME, EventEntry.PROJECTION, null, null, null, null, null);
            ArrayList<Event> events = convertCursorToEventArrayList(c);
            c.close();
            closeDatabase();
            return events;
        }
    }

    @Override
    public ArrayList<Event> getAllEventsByType(Context context, int dbEventType) {
        synchronized (mLock) {
            openDatabase(context);
            String selection = EventEntry.C_EVENT_TYPE + " LIKE ?";
            String[] selectionArgs = { String.valueOf(dbEventType) };
            Cursor c = mDb.query(EventEntry.TABLE_NAME, EventEntry.PROJECTION, selection, selectionArgs, null, null,
                    null);
            ArrayList<Event> events = convertCursorToEventArrayList(c);
            c.close();
            closeDatabase();
            return events;
        }
    }

    @Override
    public ArrayList<Event> getFirstNEvents(Context context, int n) {
        // A zero or negative n returns an empty list without opening the database.
        if (n < 1) {
            return new ArrayList<Event>();
        }
        synchronized (mLock) {
            openDatabase(context);
            String sql = EventEntry.getSelectAllQueryBase() + " LIMIT " + n;
            Cursor c = mDb.rawQuery(sql, null);
            ArrayList<Event> events = convertCursorToEventArrayList(c);
            c.close();
            closeDatabase();
            return events;
        }
    }

    @Override
    public long getEventsSize(Context context) {
        synchronized (mLock) {
            openDatabase(context);
            String sql = "SELECT COUNT(*) FROM " + EventEntry.TABLE_NAME;
            SQLiteStatement statement = mDb.compileStatement(sql);
            long count = statement.simpleQueryForLong();
            closeDatabase();
            return count;
        }
    }

    /**
     * Converts the given cursor into an {@link ArrayList} of {@link Event}s, if it is not null.
     * 
     * @param c The cursor to convert.
     * @return An initialized ArrayList, or null if the cursor was null.
     */
    public static ArrayList<Event> convertCursorToEventArrayList(Cursor c) {
        // On a cursor with zero rows, moveToFirst leaves isAfterLast true, so the loop is skipped
        // and an empty list is returned. The cursor is left open for the caller to close.
        if (c == null) {
            return null;
        }
        ArrayList<Event> events = new ArrayList<Event>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Event event = new Event(c);
            events.add(event);
            c.moveToNext();
        }
        return events;
    }

    @Override
    public Event getEventByTaskId(Context context, long dbTaskId) {
        synchronized (mLock) {
            openDatabase(context);
            String selection = EventEntry._ID + " LIKE ?";
            String[] selectionArgs = { String.valueOf(dbTaskId) };
            Cursor c = mDb.query(EventEntry.TABLE_NAME, EventEntry.PROJECTION, selection, selectionArgs, null, null,
                    null);
            c.moveToFirst();
            Event event = new Event(c);
            c.close();
            closeDatabase();
            return event;
        }
    }

    @Override
    public long insertEvent(Context context, Event event) {
        synchronized (mLock) {
            openDatabase(context);
            long dbTaskId = mDb.insert(EventEntry.TABLE_NAME, null, event.toContentValues());
            // Writes the new row id back into the caller's Event as well as returning it;
            // SQLiteDatabase.insert returns -1 when the insert fails.
            event.setDbId(dbTaskId);
            closeDatabase();
            return dbTaskId;
        }
    }

    @Override
    public long[] insertEvents(Context context, ArrayList<Event> events) {
        // Null or empty input returns an empty array without opening the database.
        if (events == null) {
            return new long[] {};
        }
        int size = events.size();
        if (size == 0) {
            return new long[] {};
        }
        long[] insertedRowIds = new long[size];
        synchronized (mLock) {
            openDatabase(context);
            // The column order here fixes the bind indices below: 1 endpoint, 2 body, 3 event
            // type, 4 session id.
            String insertQuery = createInsert(EventEntry.TABLE_NAME, EventEntry.C_ENDPOINT,
                    EventEntry.C_BODY, EventEntry.C_EVENT_TYPE, EventEntry.C_SESSION_ID);
            SQLiteStatement statement = mDb.compileStatement(insertQuery);
            // All inserts share one transaction. They commit together once
            // setTransactionSuccessful is reached, and an exception skips that call, so
            // endTransaction rolls every row back.
            mDb.beginTransaction();
            try {

                for (int i = 0; i < size; i++) {
                    Event e = events.get(i);
                    statement.clearBindings();
                    // bindString throws IllegalArgumentException for null, so one event with a
                    // null endpoint, body or session id aborts and rolls back the whole batch.
                    statement.bindString(1, e.getEndpoint());
                    statement.bindString(2, e.getBody());
                    statement.bindLong(3, e.getEventType());
                    statement.bindString(4, e.getSessionId());
                    // insertedRowIds[i] holds the row id for events.get(i), keeping the result
                    // aligned with the input list.
                    insertedRowIds[i] = statement.executeInsert();
                }
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
            closeDatabase();
            return insertedRowIds;
        }
    }

    @Override
    public int deleteEventByIds(Context context, Long[] dbTaskIds) {
        synchronized (mLock) {
            openDatabase(context);
            // TextUtils.join turns {3L, 7L} into "3, 7", giving the clause _ID IN (3, 7).
            String selection = EventEntry._ID + " IN (" + TextUtils.join(", ", dbTaskIds) + ")";
            int rows = mDb.delete(EventEntry.TABLE_NAME, selection, null);
            closeDatabase();
            return rows;
        }
    }

    @Override
    public int deleteAll(Context context) {
        synchronized (mLock) {
            openDatabase(context);
            // A null where clause deletes every row, and the returned value is the number of rows
            // removed.
            int rows = mDb.delete(EventEntry.TABLE_NAME, null, null);
            closeDatabase();
            return rows;
        }
    }

    /**
     * Builds a parameterized INSERT with one placeholder per column. Each item is appended with a
     * trailing " ,", and the last two characters are cut off. For example, createInsert("event",
     * "endpoint", "body") returns "INSERT INTO event (endpoint ,body) VALUES(  ? , ?)".
     */
    public static String createInsert(String tableName, String... columnNames) {
        // A null table name, a null column array or zero columns throw IllegalArgumentException
        // before any text is built.
        if (tableName == null || columnNames == null || columnNames.length == 0) {
            throw new IllegalArgumentException();
        }
        StringBuilder s = new StringBuilder();
        s.append("INSERT INTO ").append(tableName).append(" (");
        for (String column : columnNames) {
            s.append(column).append(" ,");
        }
        int length = s.length();
        s.delete(length - 2, length);
        s.append(") VALUES( ");
        for (int i = 0; i < columnNames.length; i++) {
            s.append(" ? ,");
        }
        length = s.length();
        s.delete(length - 2, length);
        s.append(")");
        return s.toString();
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(EventEntry.SQL_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the older tables named here as well as the event table, then recreates only
            // the event table, so any version change discards all stored data.
            db.execSQL("DROP TABLE IF EXISTS analytics");
            db.execSQL("DROP TABLE IF EXISTS core_service_task");
            db.execSQL("DROP TABLE IF EXISTS " + EventEntry.TABLE_NAME);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade takes the same drop-and-recreate path as an upgrade, instead of
            // SQLiteOpenHelper's default, which throws.
            onUpgrade(db, oldVersion, newVersion);
        }
    }

}
