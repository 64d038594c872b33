/*
 * Implements SharedPreferences over one table of the database handed out by SQLiteDatabaseManager.
 * The constructor registers a helper whose onCreate builds a key/type/value table. Each getter
 * looks up one row by key and decodes its text back into a typed value. Edits collect in a
 * SecureEditor and are written in a single transaction on commit. String sets are stored as JSON
 * array text and every other value as its toString. Registered listeners are held weakly and are
 * told, after each commit, of every key that editor put or removed.
 */
package com.dorvofen.locationmessaging.internal.preferences;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseHelper;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseManager;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * SharedPreferences kept in a table of the module's (encrypted) database rather than in a plain
 * XML file. Each value is stored as text with its type; as with SharedPreferences, putting null
 * removes the key.
 */
public class SecurePreferences implements SharedPreferences {

    /**
     * The key column is the primary key, so there is one row per key, and the editor's insert with
     * CONFLICT_REPLACE overwrites an existing row.
     */
    private static final String TABLE_NAME = "Preferences";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_VALUE = "value";

    /**
     * These tags are stored in COLUMN_TYPE and matched by decode. Any tag decode does not list,
     * TYPE_STRING included, reads back as the raw text, so renaming a tag turns rows already
     * stored under it into strings.
     */
    private static final String TYPE_STRING = "String";
    private static final String TYPE_STRING_SET = "StringSet";
    private static final String TYPE_INT = "Integer";
    private static final String TYPE_LONG = "Long";
    private static final String TYPE_FLOAT = "Float";
    private static final String TYPE_BOOLEAN = "Boolean";

    private final SQLiteDatabaseManager mDbManager;
    /**
     * Weak keys let a listener that is no longer referenced anywhere else drop out without being
     * unregistered; the value is only a marker. WeakHashMap is not synchronized, so every access
     * locks on the map.
     */
    private final Map<OnSharedPreferenceChangeListener, Object> mListeners = new WeakHashMap<>();

    public SecurePreferences(SQLiteDatabaseManager dbManager) {
        mDbManager = dbManager;
        // Registers the schema under this class's canonical name at version 1; the manager calls
        // onCreate to build the table.
        mDbManager.registerHelper(new SQLiteDatabaseHelper() {
            @NonNull
            @Override
            public String getName() {
                return SecurePreferences.class.getCanonicalName();
            }

            @Override
            public int getVersion() {
                return 1;
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Type and value are NOT NULL; a null value never reaches a row because the editor
                // turns it into a delete.
                db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, "
                        + COLUMN_TYPE + " TEXT NOT NULL, " + COLUMN_VALUE + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        // No projection is given, so all columns come back and their indexes are looked up by name
        // below.
        Cursor cursor = mDbManager.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                all.put(cursor.getString(cursor.getColumnIndex(COLUMN_KEY)),
                        decode(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)),
                                cursor.getString(cursor.getColumnIndex(COLUMN_VALUE))));
            }
        } finally {
            cursor.close();
        }
        return all;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        Object value = get(key);
        // The cast assumes the stored type matches the getter; a key written with putLong and read
        // with getInt yields a Long here and throws ClassCastException.
        return value != null ? (String) value : defValue;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        Object value = get(key);
        return value != null ? (Set<String>) value : defValues;
    }

    @Override
    public int getInt(String key, int defValue) {
        Object value = get(key);
        return value != null ? (Integer) value : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        Object value = get(key);
        return value != null ? (Long) value : defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        Object value = get(key);
        return value != null ? (Float) value : defValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Object value = get(key);
        return value != null ? (Boolean) value : defValue;
    }

    @Override
    public boolean contains(String key) {
        // A full get that decodes the value, so a string-set row with bad JSON throws here too.
        return get(key) != null;
    }

    @Override
    public Editor edit() {
        // Each call returns a fresh editor with its own change set; nothing reaches the database
        // or listeners until that editor commits.
        return new SecureEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (mListeners) {
            mListeners.put(listener, Boolean.TRUE);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * The key is passed as a bound parameter. The projection puts type at index 0 and value at 1.
     * A missing row gives null, which every getter turns into its default.
     */
    private Object get(String key) {
        Cursor cursor = mDbManager.getReadableDatabase().query(TABLE_NAME, new String[] {COLUMN_TYPE, COLUMN_VALUE},
                COLUMN_KEY + "=?", new String[] {key}, null, null, null);
        try {
            return cursor.moveToFirst() ? decode(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Example: ("Integer", "42") gives Integer 42; ("Boolean", "yes") gives false, because only
     * "true" in any case parses as true. Malformed number text throws NumberFormatException.
     */
    private static Object decode(String type, String value) {
        switch (type) {
            case TYPE_INT:
                return Integer.valueOf(value);
            case TYPE_LONG:
                return Long.valueOf(value);
            case TYPE_FLOAT:
                return Float.valueOf(value);
            case TYPE_BOOLEAN:
                return Boolean.valueOf(value);
            case TYPE_STRING_SET:
                try {
                    // Rebuilds a HashSet from the JSON array; element order is not kept, so
                    // ["b","a"] comes back as an unordered {a, b}.
                    JSONArray array = new JSONArray(value);
                    Set<String> set = new HashSet<>();
                    for (int i = 0; i < array.length(); i++) {
                        set.add(array.getString(i));
                    }
                    return set;
                } catch (JSONException e) {
                    throw new IllegalStateException("Stored string set is not a JSON array", e);
                }
            default:
                return value;
        }
    }

    /**
     * Collects the changes and writes them in one transaction on commit or apply.
     */
    private class SecureEditor implements Editor {

        /** New values by key; null removes the key. */
        private final Map<String, ContentValues> mChanges = new HashMap<>();
        /**
         * When set, commit deletes every row before applying mChanges, so values put in the same
         * editor survive the clear.
         */
        private boolean mClear;

        /**
         * The map is keyed by preference key, so the last put or remove for a key in this editor
         * wins. Values are stored as text, e.g. putFloat 1.5f gives "1.5" and a set {a, b} gives
         * JSON text such as ["a","b"].
         */
        private Editor put(String key, String type, Object value) {
            if (value == null) {
                return remove(key);
            }
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_TYPE, type);
            values.put(COLUMN_VALUE, value instanceof Set ? new JSONArray((Set<?>) value).toString() : value.toString());
            mChanges.put(key, values);
            return this;
        }

        @Override
        public Editor putString(String key, @Nullable String value) {
            return put(key, TYPE_STRING, value);
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            return put(key, TYPE_STRING_SET, values);
        }

        @Override
        public Editor putInt(String key, int value) {
            return put(key, TYPE_INT, value);
        }

        @Override
        public Editor putLong(String key, long value) {
            return put(key, TYPE_LONG, value);
        }

        @Override
        public Editor putFloat(String key, float value) {
            return put(key, TYPE_FLOAT, value);
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return put(key, TYPE_BOOLEAN, value);
        }

        @Override
        public Editor remove(String key) {
            // A null entry marks a delete for commit; a later put for the same key replaces it.
            mChanges.put(key, null);
            return this;
        }

        @Override
        public Editor clear() {
            mClear = true;
            return this;
        }

        @Override
        public boolean commit() {
            // All deletes and inserts run in one transaction. setTransactionSuccessful is reached
            // only if none of them throws; otherwise endTransaction rolls everything back and the
            // exception leaves commit before any listener is called.
            SQLiteDatabase db = mDbManager.getWritableDatabase();
            db.beginTransaction();
            try {
                if (mClear) {
                    db.delete(TABLE_NAME, null, null);
                }
                for (Map.Entry<String, ContentValues> change : mChanges.entrySet()) {
                    if (change.getValue() == null) {
                        db.delete(TABLE_NAME, COLUMN_KEY + "=?", new String[] {change.getKey()});
                    } else {
                        db.insertWithOnConflict(TABLE_NAME, null, change.getValue(), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The listeners are copied under the lock so the callbacks run without holding it, and
            // a listener may register or unregister from inside its callback.
            List<OnSharedPreferenceChangeListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<>(mListeners.keySet());
            }
            // Each listener gets one call per key in this editor's change set, on the committing
            // thread; clear adds no keys of its own.
            for (OnSharedPreferenceChangeListener listener : listeners) {
                for (String key : mChanges.keySet()) {
                    listener.onSharedPreferenceChanged(SecurePreferences.this, key);
                }
            }
            return true;
        }

        @Override
        public void apply() {
            // Runs the whole commit synchronously on the calling thread, including the database
            // write and the listener calls.
            commit();
        }
    }
}
