package com.dorvofen.appframework.core.provider.modules;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Provider table module for the content items of the pages (buttons, images, paragraphs...), one
 * row an item with its JSON meta. "content/<page uuid>" gives a page's items in display order.
 */
public class ContentTableModule extends AbsProviderTableModule {

    /** The columns of a content item, which the cells of the flat tables hold too. */
    static final String ITEM_COLUMNS = "content_type TEXT, content_uuid TEXT, font TEXT, alignment INTEGER, "
            + "text_color TEXT, background_color TEXT, image_scale INTEGER, meta TEXT";

    private int mPageContentMatcherId = -1;

    @Override
    public String getTableName() {
        return "content";
    }

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // If an inserted content_uuid is already stored, the old row is deleted and a new one with
        // a new _id takes its place. Rows with a null content_uuid never conflict.
        db.execSQL("CREATE TABLE " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_uuid TEXT, "
                + "display_order INTEGER, " + ITEM_COLUMNS + ", UNIQUE (content_uuid) ON CONFLICT REPLACE)");
    }

    @Override
    public int onCreate(UriMatcher matcher, String authority, int startId) {
        super.onCreate(matcher, authority, startId);
        mPageContentMatcherId = getNextMatcherId();
        // "*" matches exactly one segment, so content/<page uuid> matches but deeper paths do not.
        matcher.addURI(authority, getModuleName() + "/*", mPageContentMatcherId);
        return getLastMatcherId();
    }

    @Override
    public Cursor onQuery(SQLiteDatabase db, UriMatcher uriMatcher, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) == mPageContentMatcherId) {
            // For this Uri the caller's selection, arguments and sort order are ignored. The
            // result is always the page's items in display order, and segment 1 is the page uuid.
            return db.query(getTableName(), projection, "page_uuid=?",
                    new String[] {uri.getPathSegments().get(getIdPathPosition())}, null, null, getDefaultSortOrder());
        }
        return super.onQuery(db, uriMatcher, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getDefaultSortOrder() {
        return "display_order asc";
    }

    public static final class ContentContract {
        public static final Uri CONTENT_URI = Uri.parse("content:///content");

        private ContentContract() {
        }
    }
}
