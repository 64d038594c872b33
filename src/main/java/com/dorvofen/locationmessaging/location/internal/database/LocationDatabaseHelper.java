/*
 * Stores geozones in a SQLCipher database across three tables: one row per zone in Geofences, plus
 * child rows for its event types and its tags. Each write runs in one transaction covering the
 * zone row and its child rows, so an exception rolls all of them back, and registered listeners
 * are told about the write only after that transaction has ended. Reads load zone rows into a
 * SparseArray keyed by id, then populateValidEventTypes and populateTags each run a single IN
 * query and put rebuilt copies back into that array before its values are copied into a list.
 */
package com.dorvofen.locationmessaging.location.internal.database;

import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.dorvofen.locationmessaging.entities.EventType;
import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseHelper;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseManager;
import com.dorvofen.locationmessaging.internal.utils.SelectionBuilder;
import com.dorvofen.locationmessaging.location.internal.LocationDatabaseListener;
import com.dorvofen.locationmessaging.log.Logging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Supplies the name, version and create and upgrade callbacks of the SQLiteDatabaseHelper
 * interface, and takes every database handle it uses from the injected manager.
 */
public class LocationDatabaseHelper implements SQLiteDatabaseHelper {

    /**
     * Returned by getVersion; onUpgrade below only logs, so raising this number changes no schema
     * by itself.
     */
    public static final int VERSION = 1;

    public static final String TAG = LocationDatabaseHelper.class.getSimpleName();

    /**
     * The canonical class name doubles as the module name returned by getName.
     */
    public static final String MODULE_NAME = LocationDatabaseHelper.class.getCanonicalName();

    /**
     * Listeners live in a HashSet, so adding the same listener twice registers it once and the
     * order in which they are notified is unspecified.
     */
    private final Set<LocationDatabaseListener> mListeners = new HashSet<>();

    private final SQLiteDatabaseManager dbManager;

    public LocationDatabaseHelper(SQLiteDatabaseManager databaseManager) {
        dbManager = databaseManager;
    }

    /**
     * Returns the live set itself, so changes made through it change who is notified.
     */
    public Set<LocationDatabaseListener> getListeners() {
        return mListeners;
    }

    public void addListener(LocationDatabaseListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(LocationDatabaseListener listener) {
        mListeners.remove(listener);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logging.d(TAG, "Creating table " + GeozoneContract.TABLE_NAME + "...", null);
        // Geofences is created first because the tag and event type tables name it in their
        // foreign keys.
        db.execSQL(GeozoneContract.SQL_CREATE_TABLE);
        Logging.d(TAG, "Creating table " + GeozoneContract.TABLE_NAME + "... Success!", null);

        Logging.d(TAG, "Creating table " + GeozoneTagsContract.TABLE_NAME + "...", null);
        db.execSQL(GeozoneTagsContract.SQL_CREATE_TABLE);
        Logging.d(TAG, "Creating table " + GeozoneTagsContract.TABLE_NAME + "... Success!", null);

        Logging.d(TAG, "Creating table GeofencesEventTypes...", null);
        db.execSQL(EventTypesContract.SQL_CREATE_TABLE);
        Logging.d(TAG, "Creating table GeofencesEventTypes... Success!", null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        Logging.d(TAG, "onUpgrade() - fromVersion=" + fromVersion + " toVersion=" + toVersion, null);
    }

    /**
     * Returns null when the id is null or no Geofences row matches. The single zone goes through
     * the same SparseArray path as the list queries so the populate helpers can attach its event
     * types and tags; for id 42 the array key is 42 % Integer.MAX_VALUE, which is 42.
     */
    @Nullable
    public Geozone getGeofence(@NonNull Long geofenceId) {
        Geozone geozone = null;
        if (geofenceId != null) {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbManager.getReadableDatabase();
                c = new SelectionBuilder()
                        .table(GeozoneContract.TABLE_NAME)
                        .where(GeozoneContract.Entry._ID + "=?", geofenceId.toString())
                        .query(db, null, null);

                // Only the first row is used; _id is the primary key, so at most one row can
                // match.
                if (c.moveToNext()) {
                    geozone = GeozoneContract.fromCursor(c);
                }

                if (geozone != null) {
                    final SparseArray<Geozone> array = new SparseArray<>(1);
                    array.put((int) (geozone.id() % Integer.MAX_VALUE), geozone);
                    populateValidEventTypes(db, array);
                    populateTags(db, array);

                    // The zone is read back from the array because the populate helpers store
                    // rebuilt copies there rather than changing the original object.
                    geozone = array.valueAt(0);
                }

            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return geozone;
    }


    /**
     * Returns the row id from insertWithOnConflict, or -1 when the geozone is null or the insert
     * fails. With CONFLICT_REPLACE, an existing row with the same _id is replaced rather than
     * rejected.
     */
    public long insertGeofence(@NonNull Geozone geozone) {
        Logging.d(TAG, "insertGeofence()", null);
        long result = -1;
        if (geozone == null) {
            Logging.w(TAG, "Geofence is null.", null);
        } else {
            SQLiteDatabase db = null;
            try {
                db = dbManager.getWritableDatabase();
                db.beginTransaction();

                ContentValues values = GeozoneContract.toContentValues(geozone);
                result = db.insertWithOnConflict(GeozoneContract.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                // Event types and tags of a previous insert of the same id are cleared first.
                deleteEventTypesForGeofence(db, geozone.id());
                insertValidEventTypesForGeofence(db, geozone.id(), geozone.validEventTypes());
                deleteTagsForGeozone(db, geozone.id());
                insertTagsForGeozone(db, geozone.id(), geozone.tags());

                // Marks the work for commit; if an exception skips this line, endTransaction in
                // the finally block rolls back the zone row and its child rows together.
                db.setTransactionSuccessful();
            } finally {
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                }
            }

            // Listeners run only after the transaction has ended and only if no exception was
            // thrown, and they receive the returned row id.
            for (LocationDatabaseListener lis : mListeners) {
                lis.onGeofenceInserted(result);
            }
        }
        return result;
    }

    /**
     * Returns the number of Geofences rows updated, 0 if the geozone is null or its id matches no
     * row; the child tables are rewritten and listeners notified whatever that count is.
     */
    public int updateGeofence(@NonNull Geozone geozone) {
        int result = 0;
        if (geozone == null) {
            Logging.w(TAG, "Geofence is null.", null);
        } else {
            SQLiteDatabase db = null;
            try {
                db = dbManager.getWritableDatabase();
                db.beginTransaction();

                ContentValues values = GeozoneContract.toContentValues(geozone);
                SelectionBuilder builder = new SelectionBuilder()
                        .table(GeozoneContract.TABLE_NAME)
                        .where(GeozoneContract.Entry._ID + "=?", Long.toString(geozone.id()));

                result = builder.update(db, values);

                // Event types and tags are cleared before reinserting so the stored sets match the
                // geozone exactly.
                deleteEventTypesForGeofence(db, geozone.id());
                insertValidEventTypesForGeofence(db, geozone.id(), geozone.validEventTypes());
                deleteTagsForGeozone(db, geozone.id());
                insertTagsForGeozone(db, geozone.id(), geozone.tags());

                db.setTransactionSuccessful();
            } finally {
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                }
            }

            for (LocationDatabaseListener lis : mListeners) {
                lis.onGeofenceUpdated(geozone.id());
            }
        }

        return result;
    }

    /**
     * Removes the Geofences row together with the event type and tag rows for that id.
     */
    public int deleteGeofence(Long geofenceId) {
        // Returns the number of Geofences rows deleted; a null id skips the database and the
        // listeners and returns 0.
        int result = 0;
        if (geofenceId != null) {
            SQLiteDatabase db = null;
            try {
                db = dbManager.getWritableDatabase();
                db.beginTransaction();

                SelectionBuilder builder = new SelectionBuilder()
                        .table(GeozoneContract.TABLE_NAME)
                        .where(GeozoneContract.Entry._ID + "=?", geofenceId.toString());

                // All three deletes share one transaction, so either every row for the id is
                // removed or none is.
                result = builder.delete(db);
                deleteEventTypesForGeofence(db, geofenceId);
                deleteTagsForGeozone(db, geofenceId);

                db.setTransactionSuccessful();
            } finally {
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                }
            }

            for (LocationDatabaseListener lis : mListeners) {
                lis.onGeofenceDeleted(geofenceId);
            }
        }
        return result;
    }

    /**
     * Loads every zone, then attaches event types and tags with one query each rather than one per
     * zone. The returned list follows the ascending order of the SparseArray keys, not the order
     * of the cursor.
     */
    public List<Geozone> getAllGeofences() {
        SQLiteDatabase db = null;
        Cursor c = null;
        SparseArray<Geozone> geofenceMap = new SparseArray<>();
        try {
            db = dbManager.getReadableDatabase();
            c = new SelectionBuilder()
                    .table(GeozoneContract.TABLE_NAME)
                    .query(db, null, null);

            while (c.moveToNext()) {
                Geozone geozone = GeozoneContract.fromCursor(c);
                // The long id is reduced to an int key for the SparseArray; an id of 7 gives key
                // 7.
                geofenceMap.put((int) (geozone.id() % Integer.MAX_VALUE), geozone);
            }

            populateValidEventTypes(db, geofenceMap);
            populateTags(db, geofenceMap);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        List<Geozone> geozoneList = new ArrayList<>(geofenceMap.size());
        for (int i = 0, size = geofenceMap.size(); i < size; ++i) {
            geozoneList.add(geofenceMap.valueAt(i));
        }

        return geozoneList;
    }

    /**
     * Same flow as getAllGeofences, limited to rows whose IsMonitored flag was stored as 1.
     */
    public List<Geozone> getMonitoredGeofences() {
        SQLiteDatabase db = null;
        Cursor c = null;
        SparseArray<Geozone> geofenceMap = new SparseArray<>();
        try {
            db = dbManager.getReadableDatabase();
            c = new SelectionBuilder()
                    .table(GeozoneContract.TABLE_NAME)
                    .where(GeozoneContract.Entry.COLUMN_ISMONITORED + "=" + 1)
                    .query(db, null, null);

            Geozone geozone;
            while (c.moveToNext()) {
                geozone = GeozoneContract.fromCursor(c);
                geofenceMap.put((int) (geozone.id() % Integer.MAX_VALUE), geozone);
            }

            populateValidEventTypes(db, geofenceMap);
            populateTags(db, geofenceMap);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        List<Geozone> monitoredZones = new ArrayList<>(geofenceMap.size());
        for (int i = 0, size = geofenceMap.size(); i < size; ++i) {
            monitoredZones.add(geofenceMap.valueAt(i));
        }

        return monitoredZones;
    }

    /**
     * Same flow as getAllGeofences, limited to rows whose IsInside flag was stored as 1.
     */
    public List<Geozone> getInsideGeofences() {
        SQLiteDatabase db = null;
        Cursor c = null;
        SparseArray<Geozone> geofenceMap = new SparseArray<>();
        try {
            db = dbManager.getReadableDatabase();
            c = new SelectionBuilder()
                    .table(GeozoneContract.TABLE_NAME)
                    .where(GeozoneContract.Entry.COLUMN_ISINSIDE + "=" + 1)
                    .query(db, null, null);

            Geozone geozone;
            while (c.moveToNext()) {
                geozone = GeozoneContract.fromCursor(c);
                geofenceMap.put((int) (geozone.id() % Integer.MAX_VALUE), geozone);
            }

            populateValidEventTypes(db, geofenceMap);
            populateTags(db, geofenceMap);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        List<Geozone> insideZones = new ArrayList<>(geofenceMap.size());
        for (int i = 0, size = geofenceMap.size(); i < size; ++i) {
            insideZones.add(geofenceMap.valueAt(i));
        }

        return insideZones;
    }

    /**
     * Looks up the event types of every zone in the array with one query, then writes rebuilt
     * zones back into that same array, which is how the result reaches the caller. A zone with no
     * event type rows keeps whatever fromCursor gave it.
     */
    private void populateValidEventTypes(SQLiteDatabase db, SparseArray<Geozone> geozones) {
        Cursor c = null;
        try {
            final String[] selectionArgs = new String[geozones.size()];
            final StringBuilder geofenceSelection = new StringBuilder(EventTypesContract.Entry.COLUMN_GEOFENCE_ID)
                    .append(" in (");
            // One placeholder is added per key; for keys 3 and 9, the selection becomes GeofenceId
            // in (?,?) with the arguments "3" and "9".
            for (int i = 0, size = geozones.size(); i < size; ++i) {
                selectionArgs[i] = String.valueOf(geozones.keyAt(i));
                if (i > 0) {
                    geofenceSelection.append(",");
                }
                geofenceSelection.append("?");
            }

            geofenceSelection.append(")");

            final String[] projection = new String[]{
                    EventTypesContract.Entry.COLUMN_GEOFENCE_ID,
                    EventTypesContract.Entry.COLUMN_EVENT_TYPE
            };

            c = db.query(EventTypesContract.TABLE_NAME, projection, geofenceSelection.toString(), selectionArgs, null, null, null);

            SparseArray<List<EventType>> eventMap = new SparseArray<>(geozones.size());
            int key;
            EventType value;
            while (c.moveToNext()) {
                // Columns are read by position, which matches the order of the projection above.
                final long geozoneId = c.getLong(0);
                final int eventType = c.getInt(1);

                key = (int) (geozoneId % Integer.MAX_VALUE);
                // The stored ordinal indexes EventType.values(), mirroring the et.ordinal()
                // written by insertValidEventTypesForGeofence.
                value = EventType.values()[eventType];

                // The new list is only used as the default for a key seen for the first time;
                // later rows for that key add to the list already stored, and the put below then
                // stores that same list again.
                List<EventType> item = eventMap.get(key, new ArrayList<EventType>());

                item.add(value);
                eventMap.put(key, item);
            }

            // Each key here matches one of the query's arguments, so geozones.get finds the zone
            // to rebuild.
            for (int i = 0, size = eventMap.size(); i < size; ++i) {
                key = eventMap.keyAt(i);

                Geozone geozone = geozones.get(key)
                        .toBuilder()
                        .validEventTypes(eventMap.valueAt(i))
                        .build();

                geozones.put(key, geozone);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Works like populateValidEventTypes over the GeofenceTags table, collecting each zone's tag
     * strings into a list and storing rebuilt zones back into the array.
     */
    private void populateTags(SQLiteDatabase db, SparseArray<Geozone> geozones) {
        Cursor c = null;
        try {
            final String[] selectionArgs = new String[geozones.size()];
            final StringBuilder geofenceSelection = new StringBuilder(GeozoneTagsContract.Entry.COLUMN_GEOFENCE_ID)
                    .append(" in (");
            for (int i = 0, size = geozones.size(); i < size; ++i) {
                selectionArgs[i] = String.valueOf(geozones.keyAt(i));
                if (i > 0) {
                    geofenceSelection.append(",");
                }
                geofenceSelection.append("?");
            }

            geofenceSelection.append(")");

            final String[] projection = new String[]{
                    GeozoneTagsContract.Entry.COLUMN_GEOFENCE_ID,
                    GeozoneTagsContract.Entry.COLUMN_VALUE
            };

            c = db.query(GeozoneTagsContract.TABLE_NAME, projection, geofenceSelection.toString(), selectionArgs, null, null, null);

            SparseArray<List<String>> tagsMap = new SparseArray<>(geozones.size());
            int key;
            String value;
            while (c.moveToNext()) {
                final long geozoneId = c.getLong(0);
                final String tag = c.getString(1);

                key = (int) (geozoneId % Integer.MAX_VALUE);
                value = tag;

                List<String> item = tagsMap.get(key, new ArrayList<String>());

                item.add(value);

                tagsMap.put(key, item);
            }

            for (int i = 0, size = tagsMap.size(); i < size; ++i) {
                key = tagsMap.keyAt(i);

                Geozone geozone = geozones.get(key)
                        .toBuilder()
                        .tags(tagsMap.valueAt(i))
                        .build();

                geozones.put(key, geozone);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Writes one row per event type, stored as its ordinal, and returns how many inserts were
     * issued; a null or empty list writes nothing, logs a warning and returns 0. Duplicates in the
     * list replace each other through the primary key, yet each one is still counted.
     */
    private int insertValidEventTypesForGeofence(SQLiteDatabase db, long geofenceId, List<EventType> eventTypes) {
        int rowsInserted = 0;
        if (eventTypes == null || eventTypes.size() == 0) {
            Logging.w(TAG, "Event type is null or empty.", null);
        } else {
            ContentValues values = new ContentValues();
            for (EventType et : eventTypes) {
                // The same ContentValues is reused for every row, so it is cleared before each row
                // is filled.
                values.clear();
                values.put(EventTypesContract.Entry.COLUMN_GEOFENCE_ID, geofenceId);
                values.put(EventTypesContract.Entry.COLUMN_EVENT_TYPE, et.ordinal());

                db.insertWithOnConflict(EventTypesContract.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                rowsInserted++;
            }
        }
        return rowsInserted;
    }

    /**
     * Returns the number of rows removed, which is 0 when the id has no event types.
     */
    private int deleteEventTypesForGeofence(SQLiteDatabase db, long geofenceId) {
        int rowsDeleted = 0;

        SelectionBuilder builder = new SelectionBuilder()
                .table(EventTypesContract.TABLE_NAME)
                .where(EventTypesContract.Entry.COLUMN_GEOFENCE_ID + "=?", Long.toString(geofenceId));

        rowsDeleted = builder.delete(db);

        return rowsDeleted;
    }

    /**
     * Removes all tag rows for the id and returns how many were removed.
     */
    private int deleteTagsForGeozone(SQLiteDatabase db, long geofenceId) {
        return new SelectionBuilder()
                .table(GeozoneTagsContract.TABLE_NAME)
                .where(GeozoneTagsContract.Entry.COLUMN_GEOFENCE_ID + "=?", Long.toString(geofenceId))
                .delete(db);
    }

    /**
     * Inserts one row per tag and returns how many inserts were issued; a null or empty list
     * inserts nothing and, unlike the event type insert, logs nothing. The geofence id is put
     * once, and only the value is overwritten on each pass, because the same ContentValues is
     * reused.
     */
    private int insertTagsForGeozone(SQLiteDatabase db, long geofenceId, List<String> tags) {
        int rowsInserted = 0;
        if (tags != null && !tags.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put(GeozoneTagsContract.Entry.COLUMN_GEOFENCE_ID, geofenceId);
            for (String tag : tags) {
                values.put(GeozoneTagsContract.Entry.COLUMN_VALUE, tag);

                db.insertWithOnConflict(GeozoneTagsContract.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                rowsInserted++;
            }
        }
        return rowsInserted;
    }
}
