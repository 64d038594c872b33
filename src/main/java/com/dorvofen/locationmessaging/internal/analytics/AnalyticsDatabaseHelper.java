/*
 * Stores analytics event JSON in its own table through a shared SQLiteDatabaseManager. onCreate
 * creates the table and offers insert, delete, batch-read and count operations. Each write opens a
 * transaction on the writable database and ends it in a finally block. If a step throws,
 * setTransactionSuccessful is never reached and the change is rolled back. Reads close their
 * cursor the same way. getUnsentEvents returns stored JSON strings oldest-first, and removeEvents
 * deletes rows whose JSON text equals the strings it is given.
 */
package com.dorvofen.locationmessaging.internal.analytics;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseHelper;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseManager;
import com.dorvofen.locationmessaging.log.Logging;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class AnalyticsDatabaseHelper implements SQLiteDatabaseHelper {

    public static final String TAG = AnalyticsDatabaseHelper.class.getSimpleName();

    /**
     * The canonical class name identifies this helper to the database manager through getName.
     */
    public static final String MODULE_NAME = AnalyticsDatabaseHelper.class.getCanonicalName();

    public static final int VERSION = 1;

    private final SQLiteDatabaseManager mDbManager;

    public AnalyticsDatabaseHelper(SQLiteDatabaseManager dbManager) {
        mDbManager = dbManager;
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @NonNull
    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logging.d(TAG, "onCreate()", null);
        db.execSQL(AnalyticsContract.SQL_CREATE_TABLE);
    }

    /**
     * Version is 1, so there is no older schema to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to upgrade.
    }

    /**
     * Returns the new row id from insertWithOnConflict, or -1 when payload is null (nothing is
     * written) or the insert fails.
     */
    public long insertEvent(String payload) {
        long status = -1;
        if (payload == null) {
            return status;
        }
        SQLiteDatabase db = null;
        try {
            db = mDbManager.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = AnalyticsContract.toContentValues(payload);
            // No _ID is supplied, so each insert gets a fresh row id and CONFLICT_REPLACE has no
            // existing row to replace in practice; identical JSON strings are stored as separate
            // rows.
            status = db.insertWithOnConflict(AnalyticsContract.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            // endTransaction runs only if the database was obtained and is still open; without
            // setTransactionSuccessful it rolls the insert back.
            if (db != null && db.isOpen()) {
                db.endTransaction();
            }
        }
        return status;
    }

    /**
     * A null id becomes the string "null", which matches no integer id, so 0 rows are deleted.
     */
    public int deleteEvent(Long id) {
        SQLiteDatabase db = null;
        int rowsAffected;
        try {
            db = mDbManager.getWritableDatabase();
            db.beginTransaction();
            String query = AnalyticsContract.Entry._ID + "=?";
            String[] args = {String.valueOf(id)};
            rowsAffected = db.delete(AnalyticsContract.TABLE_NAME, query, args);
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
            }
        }
        return rowsAffected;
    }

    /**
     * Matches rows by their stored JSON text rather than by _ID. Passing the strings returned by
     * getUnsentEvents removes those events, plus any other row with identical JSON. For example,
     * ids of size 3 builds "eventJsonString in (?,?,?)" with the three strings bound as arguments.
     */
    public int removeEvents(List<String> ids) {
        SQLiteDatabase db = null;
        int rowsAffected;
        try {
            db = mDbManager.getWritableDatabase();
            db.beginTransaction();
            StringBuilder whereClause = new StringBuilder(AnalyticsContract.Entry.COLUMN_EVENT_JSON + " in (");
            for (int i = 0, count = ids.size(); i < count; i++) {
                if (i > 0) {
                    whereClause.append(",");
                }
                whereClause.append("?");
            }
            whereClause.append(")");
            final String[] args = ids.toArray(new String[ids.size()]);
            rowsAffected = db.delete(AnalyticsContract.TABLE_NAME, whereClause.toString(), args);
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
            }
        }
        return rowsAffected;
    }

    /**
     * Reads at most maxBatch rows, ordered by the text timestamp ascending, and skips any null
     * JSON value.
     */
    public List<String> getUnsentEvents(int maxBatch) {
        Cursor cursor = null;
        List<String> events = new ArrayList<>();
        try {
            SQLiteDatabase db = mDbManager.getReadableDatabase();
            cursor = db.query(AnalyticsContract.TABLE_NAME, null, null, null, null, null,
                    AnalyticsContract.Entry.COLUMN_EVENT_TIMESTAMP + " ASC", String.valueOf(maxBatch));
            while (cursor.moveToNext()) {
                String event = AnalyticsContract.fromCursor(cursor);
                if (event != null) {
                    events.add(event);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Counts every stored row by loading a full cursor and reading getCount.
     */
    public int getUnsentEventCount() {
        Cursor cursor = null;
        int count;
        try {
            SQLiteDatabase db = mDbManager.getReadableDatabase();
            cursor = db.query(AnalyticsContract.TABLE_NAME, null, null, null, null, null, null);
            count = cursor.getCount();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }
}
