package com.dorvofen.appframework.core.provider.modules;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Provider table module for the content items of the pages (buttons, images, paragraphs...), one
 * row an item with its JSON meta. "content/<page uuid>" gives a page's items in display order.
 */
public class ContentTableModule extends AbsProviderTableModule {

    private int mPageContentMatcherId = -1;

    @Override
    public String getTableName() {
        return ContentContract.TABLE_NAME;
    }

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + getTableName() + " ("
                + ContentContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ContentContract.COLUMN_NAME_CONTENT_TYPE + " TEXT, "
                + ContentContract.COLUMN_NAME_CONTENT_UUID + " TEXT, "
                + ContentContract.COLUMN_NAME_PAGE_UUID + " TEXT, "
                + ContentContract.COLUMN_NAME_DISPLAY_ORDER + " INTEGER, "
                + ContentContract.COLUMN_NAME_FONT + " TEXT, "
                + ContentContract.COLUMN_NAME_ALIGNMENT + " INTEGER, "
                + ContentContract.COLUMN_NAME_TEXT_COLOR + " TEXT, "
                + ContentContract.COLUMN_NAME_BACKGROUND_COLOR + " TEXT, "
                + ContentContract.COLUMN_NAME_IMAGE_SCALE + " INTEGER, "
                + ContentContract.COLUMN_NAME_META + " TEXT, "
                + "UNIQUE (" + ContentContract.COLUMN_NAME_CONTENT_UUID + ") ON CONFLICT REPLACE)");
    }

    @Override
    public int onCreate(UriMatcher matcher, String authority, int startId) {
        super.onCreate(matcher, authority, startId);
        mPageContentMatcherId = getNextMatcherId();
        matcher.addURI(authority, getModuleName() + "/*", mPageContentMatcherId);
        return getLastMatcherId();
    }

    @Override
    public Cursor onQuery(SQLiteDatabase db, UriMatcher uriMatcher, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) == mPageContentMatcherId) {
            return db.query(getTableName(), projection, ContentContract.COLUMN_NAME_PAGE_UUID + "=?",
                    new String[] {uri.getPathSegments().get(getIdPathPosition())}, null, null, getDefaultSortOrder());
        }
        return super.onQuery(db, uriMatcher, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getDefaultSortOrder() {
        return ContentContract.DEFAULT_SORT_ORDER;
    }

    public static final class ContentContract implements BaseColumns {
        public static final String TABLE_NAME = "content";

        public static final Uri CONTENT_URI = Uri.parse("content:///content");

        public static final String COLUMN_NAME_CONTENT_TYPE = "content_type";
        public static final String COLUMN_NAME_CONTENT_UUID = "content_uuid";
        public static final String COLUMN_NAME_PAGE_UUID = "page_uuid";
        public static final String COLUMN_NAME_DISPLAY_ORDER = "display_order";
        public static final String COLUMN_NAME_FONT = "font";
        public static final String COLUMN_NAME_ALIGNMENT = "alignment";
        public static final String COLUMN_NAME_TEXT_COLOR = "text_color";
        public static final String COLUMN_NAME_BACKGROUND_COLOR = "background_color";
        public static final String COLUMN_NAME_IMAGE_SCALE = "image_scale";
        public static final String COLUMN_NAME_META = "meta";

        public static final String DEFAULT_SORT_ORDER = "display_order asc";

        private ContentContract() {
        }
    }
}
