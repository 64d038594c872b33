/*
 * Each create call opens the database through an SQLiteOpenHelper, which makes the single
 * map_entry table on first use. It wraps that database in a DAO that answers lookups with the file
 * name of the newest matching row. Rows are only added or deleted, never updated, so several
 * versions of one map key can exist together. Ordering by the autoincrement id makes the latest
 * insert win, and closing the DAO closes the database.
 */
package com.galtanor.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the cached map files in the app's SQLite database "SLIndoorLocationSDK_maps.db".
 */
public class MapDaoFactoryImpl implements MapDaoFactory {

    private static final String TABLE = "map_entry";

    private final Context context;

    public MapDaoFactoryImpl(Context context) {
        // Keeps the application context, so a shorter-lived context passed in, such as an
        // Activity, is not held.
        this.context = context.getApplicationContext();
    }

    @Override
    public MapDao create() {
        return new SqlMapDao(new Helper(context).getWritableDatabase());
    }

    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "SLIndoorLocationSDK_maps.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, map_key TEXT NOT NULL, "
                       + "version_id TEXT NOT NULL, file_name TEXT NOT NULL, type TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static final class SqlMapDao implements MapDao {

        private static final String[] COLUMNS = {"file_name"};

        private final SQLiteDatabase db;

        SqlMapDao(SQLiteDatabase db) {
            this.db = db;
        }

        private MapEntry first(String where, String[] args) {
            // Sorts newest row first and returns at most one; try-with-resources closes the
            // cursor, and null means that no row matched.
            try (Cursor c = db.query(TABLE, COLUMNS, where, args, null, null, "id DESC", "1")) {
                if (!c.moveToFirst()) {
                    return null;
                }
                // Only the file name column is read, so the entry carries nothing else.
                return new MapEntry(c.getString(0));
            }
        }

        @Override
        public MapEntry findByKey(String mapKey, MapEntry.Type type) {
            return first("map_key = ? AND type = ?", new String[] {mapKey, type.name()});
        }

        @Override
        public MapEntry findByVersion(String versionId, MapEntry.Type type) {
            // Matches the version under any map key.
            return first("version_id = ? AND type = ?", new String[] {versionId, type.name()});
        }

        @Override
        public boolean hasEntry(String mapKey, String versionId, MapEntry.Type type) {
            return first("map_key = ? AND version_id = ? AND type = ?", new String[] {mapKey, versionId, type.name()}) != null;
        }

        @Override
        public void putEntry(String mapKey, String versionId, String fileName, MapEntry.Type type) {
            ContentValues values = new ContentValues();
            values.put("map_key", mapKey);
            values.put("version_id", versionId);
            values.put("file_name", fileName);
            values.put("type", type.name());
            // Adds a row even when the same key, version and type already exist.
            db.insert(TABLE, null, values);
        }

        @Override
        public void removeEntries(String mapKey, MapEntry.Type type) {
            // Deletes every version of the key and type.
            db.delete(TABLE, "map_key = ? AND type = ?", new String[] {mapKey, type.name()});
        }

        @Override
        public void clearAll() {
            // A null where clause deletes all rows.
            db.delete(TABLE, null, null);
        }

        @Override
        public void close() {
            db.close();
        }
    }
}
