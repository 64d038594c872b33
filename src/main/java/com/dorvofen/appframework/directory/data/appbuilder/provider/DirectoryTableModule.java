/*
 * Defines the Directory table, which stores one row per directory item keyed by its item id
 * together with a CME id. It supplies the table details that BaseDirectoryTableModule asks for
 * through overrides. onCreateTable builds the schema with a composite unique constraint, and
 * getUniqueSelection with getUniqueSelectionArgs expresses that same key as a parameterized
 * filter. getColumnProjectionMap lists the exposed columns, and
 * getCategoryTableForeignKeyColumName links the table to DirectoryCategories by naming that
 * table's directory_id column.
 */
package com.dorvofen.appframework.directory.data.appbuilder.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.dorvofen.appframework.directory.data.BaseDirectoryTableModule;

import java.util.HashMap;

public class DirectoryTableModule extends BaseDirectoryTableModule {

    public static final int TABLE_VERSION = 1462317846;

    @Override
    public String getTableName() {
        return DirectoryContract.TABLE_NAME;
    }

    @Override
    public String getDirectoryItemIdColumnName() {
        return DirectoryContract.COLUMN_NAME_DIRECTORY_ITEM_ID;
    }

    /**
     * Returns a column of DirectoryCategoryTableModule's table, not of this one, so callers must
     * apply it against DirectoryCategories.
     */
    @Override
    public String getCategoryTableForeignKeyColumName() {
        return DirectoryCategoryTableModule.DirectoryCategoriesContract.COLUMN_NAME_DIRECTORY_ID;
    }

    @Override
    public int getVersion() {
        return TABLE_VERSION;
    }

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // Every data column is nullable TEXT, including building_id and poi, so a row may carry
        // only some fields. Because of ON CONFLICT IGNORE, inserting a row whose
        // (directory_item_id, directory_cme_id) pair already exists is silently skipped rather
        // than raising an error or replacing the old row, while the same item id under two CME ids
        // yields two rows. SQLite treats NULLs as distinct in a UNIQUE constraint, so a row with a
        // null in either key column is never rejected by it.
        StringBuilder builder = new StringBuilder()
                .append("CREATE TABLE ")
                .append(DirectoryContract.TABLE_NAME)
                .append(" (")
                .append(DirectoryContract._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(DirectoryContract.COLUMN_NAME_DIRECTORY_ITEM_ID).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_DIRECTORY_CME_ID).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_NAME).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_SUBTITLE).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_PHONE).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_EMAIL).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_WEBSITE).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_DESCRIPTION).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_POI).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_THUMBNAIL).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_DETAIL_IMAGE).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_RETAILER_TYPE).append(" TEXT, ")
                .append(DirectoryContract.COLUMN_NAME_BUILDING_ID).append(" TEXT, ")
                .append(" UNIQUE (")
                // Composite unique key over item id and CME id
                .append("'").append(DirectoryContract.COLUMN_NAME_DIRECTORY_ITEM_ID).append("',")
                .append("'").append(DirectoryContract.COLUMN_NAME_DIRECTORY_CME_ID).append("'")
                .append(") ON CONFLICT IGNORE")
                .append(");");  // close Create table statement

        db.execSQL(builder.toString());
    }

    public static final class DirectoryContract implements BaseColumns {

        public static final String DEFAULT_SORT_ORDER = "name asc";

        public static final String TABLE_NAME = "Directory";

        private DirectoryContract() { }

        public static final String COLUMN_NAME_NAME = "name";

        public static final String COLUMN_NAME_SUBTITLE = "subtitle";

        public static final String COLUMN_NAME_PHONE = "phone";

        public static final String COLUMN_NAME_EMAIL = "email";

        public static final String COLUMN_NAME_WEBSITE = "website";

        public static final String COLUMN_NAME_DESCRIPTION = "description";

        public static final String COLUMN_NAME_POI = "poi";

        public static final String COLUMN_NAME_THUMBNAIL = "thumbnail";

        public static final String COLUMN_NAME_DETAIL_IMAGE = "detail_image";

        public static final String COLUMN_NAME_RETAILER_TYPE = "retailer_type";

        public static final String COLUMN_NAME_BUILDING_ID = "building_id";

        public static final String COLUMN_NAME_DIRECTORY_CME_ID = "directory_cme_id";

        public static final String COLUMN_NAME_DIRECTORY_ITEM_ID = "directory_item_id";
    }

    @Override
    public String getDefaultSortOrder() {
        return DirectoryContract.DEFAULT_SORT_ORDER;
    }

    /**
     * Expresses the unique key of onCreateTable as a parameterized WHERE clause;
     * getUniqueSelectionArgs fills the two placeholders in order, so both methods must keep item
     * id first and CME id second.
     */
    @Override
    public String getUniqueSelection() {
        return DirectoryTableModule.DirectoryContract.COLUMN_NAME_DIRECTORY_ITEM_ID + "=? AND" +
                " " + DirectoryTableModule.DirectoryContract.COLUMN_NAME_DIRECTORY_CME_ID + "=?";
    }

    @Override
    public String[] getUniqueSelectionArgs(ContentValues directoryItem) {
        // Pulls the key values from the row being written: values with item id A1 and CME id C9
        // give [A1, C9] for directory_item_id=? AND directory_cme_id=?. ContentValues.getAsString
        // returns null for a missing key, leaving that slot null.
        return new String[]{
                directoryItem.getAsString(DirectoryTableModule.DirectoryContract.COLUMN_NAME_DIRECTORY_ITEM_ID),
                directoryItem.getAsString(DirectoryTableModule.DirectoryContract.COLUMN_NAME_DIRECTORY_CME_ID)
        };
    }

    @Override
    public HashMap<String, String> getColumnProjectionMap() {
        HashMap<String, String> allColumnProjectionMap = new HashMap<>();
        // Only _id is qualified, as Directory._id for both key and value, because
        // DirectoryCategories also has an _id column and the bare name would be ambiguous in a
        // query spanning both tables; none of the other names listed here is a column of
        // DirectoryCategories.
        allColumnProjectionMap.put(DirectoryContract.TABLE_NAME + "." + DirectoryContract._ID, DirectoryContract.TABLE_NAME + "." + DirectoryContract._ID);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_DIRECTORY_CME_ID, DirectoryContract.COLUMN_NAME_DIRECTORY_CME_ID);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_DIRECTORY_ITEM_ID, DirectoryContract.COLUMN_NAME_DIRECTORY_ITEM_ID);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_NAME, DirectoryContract.COLUMN_NAME_NAME);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_SUBTITLE, DirectoryContract.COLUMN_NAME_SUBTITLE);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_PHONE, DirectoryContract.COLUMN_NAME_PHONE);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_EMAIL, DirectoryContract.COLUMN_NAME_EMAIL);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_WEBSITE, DirectoryContract.COLUMN_NAME_WEBSITE);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_DESCRIPTION, DirectoryContract.COLUMN_NAME_DESCRIPTION);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_POI, DirectoryContract.COLUMN_NAME_POI);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_THUMBNAIL, DirectoryContract.COLUMN_NAME_THUMBNAIL);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_DETAIL_IMAGE, DirectoryContract.COLUMN_NAME_DETAIL_IMAGE);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_RETAILER_TYPE, DirectoryContract.COLUMN_NAME_RETAILER_TYPE);
        allColumnProjectionMap.put(DirectoryContract.COLUMN_NAME_BUILDING_ID, DirectoryContract.COLUMN_NAME_BUILDING_ID);
        return allColumnProjectionMap;
    }

}
