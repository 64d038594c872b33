package com.dorvofen.appframework.core.provider.modules;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * One table of the core content provider. The module creates (and upgrades) its table, registers
 * its Uris with the provider's UriMatcher under its module name ({@code content://<authority>/<module
 * name>}) and answers the queries that match them. The provider writes inserts, updates and deletes
 * to {@link #getTableName()}; an insert whose row already exists by {@link #getUniqueSelection()}
 * updates that row.
 */
public abstract class AbsProviderTableModule {

    /**
     * onCreate sets this to startId, and getNextMatcherId counts up from there. A subclass calls
     * super.onCreate before it takes further ids.
     */
    private int mLastMatcherId = -1;

    /**
     * @return the name of the table in the provider's database.
     */
    public abstract String getTableName();

    /**
     * Creates the table in the provider's database.
     */
    public abstract void onCreateTable(SQLiteDatabase db);

    /**
     * @return the version of the table; when it differs from the version the table was made with,
     * {@link #onUpgradeTable(SQLiteDatabase, int, int)} runs.
     */
    public int getVersion() {
        return 1;
    }

    /**
     * Upgrades the table to {@link #getVersion()}: by default the table is dropped and created anew.
     */
    public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default upgrade loses every row. CoreProvider runs it inside the transaction that
        // also records the new version.
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
        onCreateTable(db);
    }

    /**
     * @return the first path segment of this module's Uris: the table name in lower case.
     */
    public String getModuleName() {
        // Locale.US keeps the name the same whatever the device locale; a Turkish locale, for one,
        // would lower-case "I" differently.
        return getTableName().toLowerCase(Locale.US);
    }

    /**
     * Registers the module's Uris with the matcher. The base registers the module name itself (all
     * rows) under startId; a module adding Uris takes further ids from {@link #getNextMatcherId()}
     * and returns {@link #getLastMatcherId()}.
     *
     * @return the last matcher id this module used.
     */
    public int onCreate(UriMatcher matcher, String authority, int startId) {
        mLastMatcherId = startId;
        // Only the bare module path is registered. "name/<id>" matches only when a subclass adds
        // it.
        matcher.addURI(authority, getModuleName(), startId);
        return mLastMatcherId;
    }

    /**
     * @return a matcher id not used yet by this module, now counted as its own.
     */
    public int getNextMatcherId() {
        return ++mLastMatcherId;
    }

    public int getLastMatcherId() {
        return mLastMatcherId;
    }

    /**
     * @return the position in the Uri's path of the segment that names one row, as in
     * {@code pages/<uuid>}.
     */
    public int getIdPathPosition() {
        return 1;
    }

    /**
     * Answers a query on the module name: the table's rows, ordered by the given sort order or else
     * by {@link #getDefaultSortOrder()}.
     */
    public Cursor onQuery(SQLiteDatabase db, UriMatcher uriMatcher, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // An empty sort order counts as none. When the default is null as well, SQLite picks the
        // order.
        String orderBy = TextUtils.isEmpty(sortOrder) ? getDefaultSortOrder() : sortOrder;
        return db.query(getTableName(), projection, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * @return the selection that finds the stored row of the same item as the values to insert, or
     * null when each insert is a new row.
     */
    public String getUniqueSelection() {
        // A non-null selection needs getUniqueSelectionArgs to give one non-null value for each
        // '?'; otherwise the provider always inserts a new row.
        return null;
    }

    /**
     * @return the arguments of {@link #getUniqueSelection()} for the values to insert.
     */
    public String[] getUniqueSelectionArgs(ContentValues values) {
        return null;
    }

    public String getDefaultSortOrder() {
        return null;
    }

    /**
     * @return the table's columns by name, or null.
     */
    public HashMap<String, String> getColumnProjectionMap() {
        return null;
    }
}
