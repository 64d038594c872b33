/*
 * Keeps each dynamic table as one row per cell, every row repeating the page uuid, table uuid, row
 * and column layout and the cell's content item. onCreate registers three Uri forms with the
 * provider's UriMatcher and keeps the ids it gets for them. onQuery matches the incoming Uri
 * against those ids to choose the index query, the cells query or the base query on the module
 * name, so onCreate has to run before onQuery.
 */
package com.dorvofen.appframework.core.provider.modules;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Provider table module for the pages' dynamic tables, flattened to one row a cell (row, column,
 * their layout, and the cell's content item). Its module name is "table": "table/index/<page uuid>"
 * gives the uuids of a page's tables, "table/<table uuid>" a table's cells in row and column order.
 */
public class FlatTableTableModule extends AbsProviderTableModule {

    private int mTableIndexMatcherId = -1;
    private int mTableMatcherId = -1;

    @Override
    public String getTableName() {
        return "flat_table";
    }

    @Override
    public String getModuleName() {
        return "table";
    }

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // row and column are quoted because they are SQL keywords; ITEM_COLUMNS, shared with the
        // content table, lets a cell hold the same fields as a content item.
        db.execSQL("CREATE TABLE " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_uuid TEXT, "
                + "table_uuid TEXT, \"row\" INTEGER, row_height INTEGER, row_margin TEXT, row_background_url TEXT, "
                + "row_background_color TEXT, \"column\" INTEGER, column_width REAL, column_margin TEXT, "
                + "column_background_url TEXT, column_background_color TEXT, " + ContentTableModule.ITEM_COLUMNS + ")");
    }

    @Override
    public int onCreate(UriMatcher matcher, String authority, int startId) {
        super.onCreate(matcher, authority, startId);
        // Ids follow startId in order: with startId 5 the module name gets 5, the index Uri 6 and
        // the table Uri 7, and 7 is returned as the last id this module holds.
        mTableIndexMatcherId = getNextMatcherId();
        matcher.addURI(authority, getModuleName() + "/index/*", mTableIndexMatcherId);
        mTableMatcherId = getNextMatcherId();
        matcher.addURI(authority, getModuleName() + "/*", mTableMatcherId);
        return getLastMatcherId();
    }

    @Override
    public Cursor onQuery(SQLiteDatabase db, UriMatcher uriMatcher, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match == mTableIndexMatcherId) {
            // Distinct on table_uuid collapses the many cell rows of one table into a single row;
            // the last path segment is the page uuid, for example abc for table/index/abc.
            return db.query(true, getTableName(), new String[] {"table_uuid"}, "page_uuid=?",
                    new String[] {uri.getLastPathSegment()}, null, null, "_id", null);
        } else if (match == mTableMatcherId) {
            return db.query(getTableName(), projection, "table_uuid=?", new String[] {uri.getLastPathSegment()},
                    null, null, getDefaultSortOrder());
        }
        return super.onQuery(db, uriMatcher, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getDefaultSortOrder() {
        return "\"row\" asc, \"column\" asc";
    }

    public static final class FlatTableContract {
        public static final Uri CONTENT_URI_BASE = Uri.parse("content:///table");
        public static final Uri TABLE_INDEX_CONTENT_URI = Uri.parse("content:///table/index");

        private FlatTableContract() {
        }
    }
}
