/*
 * Extends a provider table module for the Directory table with three extra URI routes, registered
 * at start-up. One route looks up a single item by its data-model id, one lists the distinct
 * values of a filter column, and one joins categories to their directory rows. onCreate must run
 * before onQuery, because it assigns the matcher ids that onQuery compares against. It also
 * fetches the directory module that the filter route asks for its column. A URI that matches none
 * of the three routes falls through to the parent module's query.
 */
package com.dorvofen.appframework.directory.data;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.provider.modules.AbsProviderTableModule;
import com.dorvofen.appframework.directory.BaseDirectoryModule;

import java.util.HashMap;

public abstract class BaseDirectoryTableModule extends AbsProviderTableModule {
    /**
     * These three are set in onCreate, and onQuery compares each UriMatcher result against them to
     * pick a route.
     */
    private int mDirectoryCategoryLookupMatcherId = -1;
    private int mFilterLookUpMatcherID = -1;
    private int mDirectoryItemIdMatcherID = -1;

    /**
     * Looked up through the framework manager in onCreate; the filter route takes its group-by and
     * sort column from it.
     */
    private BaseDirectoryModule mDirectoryModule;

    public static final Uri CONTENT_URI_ITEM = Uri.parse("content:///directory/item");

    public BaseDirectoryTableModule() {
        super();
    }

    @Override
    public String getTableName() {
        return "Directory";
    }

    public String getCategoryTableName() {
        return "DirectoryCategories";
    }

    public String getCategoryNameColumn() {
        return "category";
    }

    /**
     * The name of the foreign key column that ties each DirectoryCategories row
     * to the appropriate row in the Directory table.
     *
     * @return The foreign key column name.
     */
    public abstract String getCategoryTableForeignKeyColumName();

    /**
     * The name of the column containing the id found in the AppBuilder data
     * model.
     *
     * @return id column name
     */
    public abstract String getDirectoryItemIdColumnName();

    @Override
    public int onCreate(UriMatcher matcher, String authority, int id) {
        super.onCreate(matcher, authority, id);

        // Each route takes the next id from the parent's sequence after super.onCreate has
        // registered its own. The last id handed out is then returned.
        mDirectoryItemIdMatcherID = getNextMatcherId();
        // The '*' matches exactly one path segment, e.g. <module>/item/42, and onQuery reads that
        // segment back as the item id.
        matcher.addURI(authority, getModuleName() + "/item/*", mDirectoryItemIdMatcherID);

        mFilterLookUpMatcherID = getNextMatcherId();
        matcher.addURI(authority, getModuleName() + "/filter", mFilterLookUpMatcherID);

        mDirectoryCategoryLookupMatcherId = getNextMatcherId();
        matcher.addURI(authority, getModuleName() + "/withcategory", mDirectoryCategoryLookupMatcherId);

        mDirectoryModule = (BaseDirectoryModule) AppFrameworkManager.getInstance()
                .getModule(BaseDirectoryModule.class);

        return getLastMatcherId();
    }

    @Override
    public Cursor onQuery(SQLiteDatabase db, UriMatcher matcher, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        if (matcher.match(uri) == mDirectoryCategoryLookupMatcherId) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            // The join pairs each category row with directory rows by item id and by equal CME
            // ids, so the same item id under two directories does not cross-match. Being LEFT
            // OUTER, it keeps categories with no matching directory row, giving null directory
            // columns.
            String collectionJoin = " LEFT OUTER JOIN "
                    + getTableName()
                    + " ON ("
                    + getDirectoryItemIdColumnName()
                    + " = "
                    + getCategoryTableForeignKeyColumName()
                    + " AND directory_cme_id_cat = directory_cme_id)";

            qb.setTables(getCategoryTableName() + collectionJoin);
            // A new map is filled rather than adding to the one getColumnProjectionMap returns, so
            // the category column becomes selectable for this route only.
            final HashMap<String, String> joinProjection = new HashMap<String, String>();
            joinProjection.putAll(getColumnProjectionMap());
            joinProjection.put(getCategoryNameColumn(), getCategoryNameColumn());
            qb.setProjectionMap(joinProjection);
            final String orderBy;
            // A null or empty sortOrder falls back to the table's default ordering.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = getDefaultSortOrder();
            } else {
                orderBy = sortOrder;
            }
            cursor = qb.query(db, projection, selection, selectionArgs, null, null,
                    orderBy);
        } else if (matcher.match(uri) == mFilterLookUpMatcherID) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            qb.setTables(getTableName());
            qb.setProjectionMap(getColumnProjectionMap());

            // The caller's projection and sort order are ignored here. The result is always the
            // row id plus the filter column, grouped so each value appears once and sorted
            // ascending. For example, values B, A, B give two rows, A then B.
            final String[] realProjection = new String[] {
                    getTableName() + "._id",
                    mDirectoryModule.onGetFilterColumn()
            };

            final String groupBy = mDirectoryModule.onGetFilterColumn();

            final String orderBy = mDirectoryModule.onGetFilterColumn() + " asc";
            cursor = qb.query(db, realProjection, selection, selectionArgs, groupBy, null,
                    orderBy);
        } else if (matcher.match(uri) == mDirectoryItemIdMatcherID) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(getTableName());
            qb.setProjectionMap(getColumnProjectionMap());
            // appendWhereEscapeString quotes the segment as an SQL string literal, so
            // .../item/O'Neil becomes = 'O''Neil'. Any caller selection is ANDed on top, and no
            // sort order is applied.
            qb.appendWhere(getDirectoryItemIdColumnName() + " = ");
            qb.appendWhereEscapeString(uri.getLastPathSegment());

            cursor = qb.query(db, projection, selection, selectionArgs, null, null, null);
        } else {
            cursor = super.onQuery(db, matcher, uri, projection, selection, selectionArgs,
                    sortOrder);
        }
        return cursor;
    }
}
