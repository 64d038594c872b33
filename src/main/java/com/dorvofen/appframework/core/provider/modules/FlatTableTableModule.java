package com.dorvofen.appframework.core.provider.modules;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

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
        return FlatTableContract.TABLE_NAME;
    }

    @Override
    public String getModuleName() {
        return FlatTableContract.MODULE_NAME;
    }

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + getTableName() + " ("
                + FlatTableContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FlatTableContract.COLUMN_NAME_PAGE_UUID + " TEXT, "
                + FlatTableContract.COLUMN_NAME_TABLE_UUID + " TEXT, "
                + "\"" + FlatTableContract.COLUMN_NAME_ROW + "\" INTEGER, "
                + FlatTableContract.COLUMN_NAME_ROW_HEIGHT + " INTEGER, "
                + FlatTableContract.COLUMN_NAME_ROW_MARGIN + " TEXT, "
                + FlatTableContract.COLUMN_NAME_ROW_BACKGROUND_URL + " TEXT, "
                + FlatTableContract.COLUMN_NAME_ROW_BACKGROUND_COLOR + " TEXT, "
                + "\"" + FlatTableContract.COLUMN_NAME_COLUMN + "\" INTEGER, "
                + FlatTableContract.COLUMN_NAME_COLUMN_WIDTH + " REAL, "
                + FlatTableContract.COLUMN_NAME_COLUMN_MARGIN + " TEXT, "
                + FlatTableContract.COLUMN_NAME_COLUMN_BACKGROUND_URL + " TEXT, "
                + FlatTableContract.COLUMN_NAME_COLUMN_BACKGROUND_COLOR + " TEXT, "
                + FlatTableContract.COLUMN_NAME_CONTENT_TYPE + " TEXT, "
                + FlatTableContract.COLUMN_NAME_CONTENT_UUID + " TEXT, "
                + FlatTableContract.COLUMN_NAME_FONT + " TEXT, "
                + FlatTableContract.COLUMN_NAME_ALIGNMENT + " INTEGER, "
                + FlatTableContract.COLUMN_NAME_TEXT_COLOR + " TEXT, "
                + FlatTableContract.COLUMN_NAME_BACKGROUND_COLOR + " TEXT, "
                + FlatTableContract.COLUMN_NAME_IMAGE_SCALE + " INTEGER, "
                + FlatTableContract.COLUMN_NAME_META + " TEXT)");
    }

    @Override
    public int onCreate(UriMatcher matcher, String authority, int startId) {
        super.onCreate(matcher, authority, startId);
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
            String[] columns = {FlatTableContract.COLUMN_NAME_TABLE_UUID};
            return db.query(true, getTableName(), columns, FlatTableContract.COLUMN_NAME_PAGE_UUID + "=?",
                    new String[] {uri.getLastPathSegment()}, null, null, FlatTableContract._ID, null);
        } else if (match == mTableMatcherId) {
            return db.query(getTableName(), projection, FlatTableContract.COLUMN_NAME_TABLE_UUID + "=?",
                    new String[] {uri.getLastPathSegment()}, null, null, getDefaultSortOrder());
        }
        return super.onQuery(db, uriMatcher, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getDefaultSortOrder() {
        return FlatTableContract.DEFAULT_SORT_ORDER;
    }

    public static final class FlatTableContract implements BaseColumns {
        public static final String TABLE_NAME = "flat_table";
        public static final String MODULE_NAME = "table";

        public static final Uri CONTENT_URI_BASE = Uri.parse("content:///table");
        public static final Uri TABLE_INDEX_CONTENT_URI = Uri.parse("content:///table/index");

        public static final String COLUMN_NAME_PAGE_UUID = "page_uuid";
        public static final String COLUMN_NAME_TABLE_UUID = "table_uuid";
        public static final String COLUMN_NAME_ROW = "row";
        public static final String COLUMN_NAME_ROW_HEIGHT = "row_height";
        public static final String COLUMN_NAME_ROW_MARGIN = "row_margin";
        public static final String COLUMN_NAME_ROW_BACKGROUND_URL = "row_background_url";
        public static final String COLUMN_NAME_ROW_BACKGROUND_COLOR = "row_background_color";
        public static final String COLUMN_NAME_COLUMN = "column";
        public static final String COLUMN_NAME_COLUMN_WIDTH = "column_width";
        public static final String COLUMN_NAME_COLUMN_MARGIN = "column_margin";
        public static final String COLUMN_NAME_COLUMN_BACKGROUND_URL = "column_background_url";
        public static final String COLUMN_NAME_COLUMN_BACKGROUND_COLOR = "column_background_color";
        public static final String COLUMN_NAME_CONTENT_TYPE = "content_type";
        public static final String COLUMN_NAME_CONTENT_UUID = "content_uuid";
        public static final String COLUMN_NAME_FONT = "font";
        public static final String COLUMN_NAME_ALIGNMENT = "alignment";
        public static final String COLUMN_NAME_TEXT_COLOR = "text_color";
        public static final String COLUMN_NAME_BACKGROUND_COLOR = "background_color";
        public static final String COLUMN_NAME_IMAGE_SCALE = "image_scale";
        public static final String COLUMN_NAME_META = "meta";

        public static final String DEFAULT_SORT_ORDER = "\"row\" asc, \"column\" asc";

        private FlatTableContract() {
        }
    }
}
