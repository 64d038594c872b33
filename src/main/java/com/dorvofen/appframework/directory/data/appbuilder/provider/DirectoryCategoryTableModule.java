/*
 * Defines the DirectoryCategories table and plugs it into the provider framework through the
 * AbsProviderTableModule overrides. Each row holds a category tied to a directory CME id, and
 * optionally to a directory row id. onCreateTable builds the schema and getColumnProjectionMap
 * lists the four columns. onQuery rewrites every query so it returns one row per distinct
 * category, with only _id and category.
 */
package com.dorvofen.appframework.directory.data.appbuilder.provider;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dorvofen.appframework.core.provider.modules.AbsProviderTableModule;

import java.util.HashMap;

public class DirectoryCategoryTableModule extends AbsProviderTableModule {

    public static final int TABLE_VERSION = 5;

    @Override
    public int getVersion() {
        return TABLE_VERSION;
    }

    @Override
    public String getTableName() {
        return DirectoryCategoriesContract.TABLE_NAME;
    }

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // category and directory_cme_id_cat are NOT NULL, so an insert lacking either fails;
        // directory_id is nullable.
        StringBuilder builder = new StringBuilder()
                .append("CREATE TABLE ")
                .append(DirectoryCategoriesContract.TABLE_NAME)
                .append(" (")
                .append(DirectoryCategoriesContract._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(DirectoryCategoriesContract.COLUMN_NAME_CATEGORY)
                .append(" TEXT NOT NULL, ")
                .append(DirectoryCategoriesContract.COLUMN_NAME_DIRECTORY_CME_ID)
                .append(" TEXT NOT NULL, ")
                .append(DirectoryCategoriesContract.COLUMN_NAME_DIRECTORY_ID)
                .append(" INTEGER")
                .append(");");
        db.execSQL(builder.toString());
    }

    @Override
    public Cursor onQuery(SQLiteDatabase db, UriMatcher uriMatcher, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        // The GROUP BY clause rides on the selection string, so a null selection gets the
        // always-true 1=1 in front to keep the clause valid: null becomes 1=1 GROUP BY (category),
        // and directory_cme_id_cat=? becomes directory_cme_id_cat=? GROUP BY (category).
        String groupBySelection = selection == null ? "1=1" : selection;
        groupBySelection += " GROUP BY (" + DirectoryCategoriesContract.COLUMN_NAME_CATEGORY + ")";

        // The caller's projection is discarded and only _id and category come back; with the
        // grouping, SQLite takes _id from one row of each category group.
        String[] columnProjection = new String[] {
                DirectoryCategoriesContract._ID,
                DirectoryCategoriesContract.COLUMN_NAME_CATEGORY
        };

        return super.onQuery(db, uriMatcher, uri, columnProjection, groupBySelection, selectionArgs, sortOrder);
    }

    @Override
    public String getDefaultSortOrder() {
        return DirectoryCategoriesContract.DEFAULT_SORT_ORDER;
    }

    public static final class DirectoryCategoriesContract implements BaseColumns {

        public static final String DEFAULT_SORT_ORDER = "category asc";

        public static final String TABLE_NAME = "DirectoryCategories";

        private DirectoryCategoriesContract() { }

        public static final String COLUMN_NAME_CATEGORY = "category";

        /**
         * Named differently from the Directory table's directory_cme_id column.
         */
        public static final String COLUMN_NAME_DIRECTORY_CME_ID = "directory_cme_id_cat";

        public static final String COLUMN_NAME_DIRECTORY_ID = "directory_id";

    }

    @Override
    public HashMap<String, String> getColumnProjectionMap() {
        // Maps each of the four column names to itself, so requests must name columns exactly as
        // the contract spells them.
        HashMap<String, String> allColumnProjectionMap = new HashMap<>();
        allColumnProjectionMap.put(DirectoryCategoriesContract._ID, DirectoryCategoriesContract._ID);
        allColumnProjectionMap.put(DirectoryCategoriesContract.COLUMN_NAME_CATEGORY, DirectoryCategoriesContract.COLUMN_NAME_CATEGORY);
        allColumnProjectionMap.put(DirectoryCategoriesContract.COLUMN_NAME_DIRECTORY_CME_ID, DirectoryCategoriesContract.COLUMN_NAME_DIRECTORY_CME_ID);
        allColumnProjectionMap.put(DirectoryCategoriesContract.COLUMN_NAME_DIRECTORY_ID, DirectoryCategoriesContract.COLUMN_NAME_DIRECTORY_ID);
        return allColumnProjectionMap;
    }

}
