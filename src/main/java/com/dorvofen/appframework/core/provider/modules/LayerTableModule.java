/*
 * Defines the Layers table and serves queries on it, adding each layer's metadata from the
 * in-memory layer list to the matching database rows. onCreateTable builds the schema with a
 * unique layer_uuid. getColumnProjectionMap lists the real columns, and onQuery uses that list to
 * decide whether a requested sort key is a database column or a metadata key. Rows from the base
 * class query are copied into a matrix cursor, gain the metadata of the layer whose UUID matches,
 * and are sorted in memory when the sort key is not a column. LayerContract holds the names that
 * the schema, the projection map and callers share.
 */
package com.dorvofen.appframework.core.provider.modules;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.boot.Layer;
import com.dorvofen.appframework.core.model.boot.LayerMetadata;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.MatrixCursorBuilder;
import com.dorvofen.appframework.core.util.SortCursor;

import java.util.HashMap;
import java.util.List;

public class LayerTableModule extends AbsProviderTableModule {

    /**
     * Built on the first call to getColumnProjectionMap and reused after that; each column name
     * maps to itself, so requested columns pass through unchanged.
     */
    private HashMap<String, String> mAllColumnProjectionMap;

    @Override
    public String getTableName() {
        return LayerContract.TABLE_NAME;
    }


    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // Each column clause ends in a comma so the UNIQUE constraint can follow directly as the
        // last clause.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(getTableName());
        sb.append(" (");

        sb.append(LayerContract._ID);
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

        sb.append(LayerContract.COLUMN_NAME_LAYER_UUID);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_LAYER_ID);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_NAME);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_LATITUDE);
        sb.append(" REAL, ");
        sb.append(LayerContract.COLUMN_NAME_LONGITUDE);
        sb.append(" REAL, ");
        sb.append(LayerContract.COLUMN_NAME_ADDRESS);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_CITY);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_STATE);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_ZIP);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_PHONE);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_URL);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_HOURS);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_FACEBOOK_URL);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_TWITTER_URL);
        sb.append(" TEXT, ");
        sb.append(LayerContract.COLUMN_NAME_PHOTO_URL);
        sb.append(" TEXT, ");

        // An insert whose layer_uuid already exists is skipped instead of raising an error. SQLite
        // treats NULLs as distinct here, so several rows with a null layer_uuid can coexist.
        sb.append("UNIQUE ('");
        sb.append(LayerContract.COLUMN_NAME_LAYER_UUID);
        sb.append("') ON CONFLICT IGNORE);");

        db.execSQL(sb.toString());
    }

    @Override
    public Cursor onQuery(SQLiteDatabase db, UriMatcher uriMatcher, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // First determine if the sortOrder is using a DB column or custom field.
        String sortingField = null;

        // Need to parse the sort order for the actual field that will be sorted on.
        // Can't pass this off the SQLiteQueryBuilder because of the custom fields injected
        // into the cursor.
        if (!TextUtils.isEmpty(sortOrder)) {
            if (sortOrder != null) {
                // Only the first word of the sort order names the field. For "rating desc", the
                // field is "rating", which is not in the projection map, so sortOrder is cleared
                // and the rows are sorted later by SortCursor. For "name asc", the field is
                // "name", a real column, so the database does the sort.
                int spaceIndex = sortOrder.indexOf(" ");
                sortingField = spaceIndex >= 0 ? sortOrder.substring(0, spaceIndex) : sortOrder;
            } else {
                sortingField = null;
            }

            // Now check to see if the field is associated with a DB column. If it is, let
            // the query builder handle the sorting. If it isn't, handle sorting ourselves.
            if (sortingField != null && !getColumnProjectionMap().containsKey(sortingField)) {
                // Must be custom field.
                sortOrder = null;
            }
        }

        // When the sort key is a metadata key, this query gets no sort order from the caller.
        Cursor dbCursor = super.onQuery(db, uriMatcher, uri, projection, selection, selectionArgs, sortOrder);

        // Start time for the debug log of how long the merge takes.
        long beforeTime = System.currentTimeMillis();

        // If the layer list is null or empty, the database cursor is returned as is, with no
        // metadata values.
        List<Layer> layers = AppFrameworkManager.getInstance().getLayers();

        if (layers != null && !layers.isEmpty()) {
            // The builder takes its column set from the database cursor; metadata values are added
            // to each row later by key name.
            MatrixCursorBuilder cursorBuilder = MatrixCursorBuilder.from(dbCursor);

            if (dbCursor != null) {
                while (dbCursor.moveToNext()) {
                    // Copies every column of the current database row before any metadata is added
                    // to it.
                    MatrixCursorBuilder.RowBuilder cursorRowBuilder = cursorBuilder.row().cloneFromCursor(dbCursor);
                    // The UUID column is read by name. A projection without layer_uuid, or a null
                    // value in that column, leaves the row without metadata.
                    int uuidColumnIndex = dbCursor.getColumnIndex(LayerContract.COLUMN_NAME_LAYER_UUID);
                    String layerUUID = uuidColumnIndex >= 0 ? dbCursor.getString(uuidColumnIndex) : null;

                    // This is a linear scan for each row, so the cost grows with rows times
                    // layers. The first layer whose UUID matches wins, and the break stops the
                    // scan.
                    for (int i = 0; i < layers.size(); i++) {
                        Layer vscLayer = layers.get(i);
                        List<LayerMetadata> layerMetadataList = vscLayer.getMetadata();

                        // The match ignores case, so a stored "ABC" matches a layer UUID "abc".
                        if (layerUUID != null && layerUUID.equalsIgnoreCase(vscLayer.getUUID())) {
                            if (layerMetadataList != null) {
                                // Found the corresponding layer, so add all layer metadata values to this row.
                                for (LayerMetadata layerMetadata : layerMetadataList) {
                                    // Each metadata key becomes a column value of that name on
                                    // this row. A matching layer with a null metadata list leaves
                                    // the row with only its database columns.
                                    cursorRowBuilder.valueForColumn(layerMetadata.getKey(), layerMetadata.getValue());
                                }
                            }

                            break;
                        }
                    }
                }

                // Once every row has been copied into the builder, the database cursor is no
                // longer needed.
                dbCursor.close();

                // Custom sorting is used only when the sort field is a metadata key; a real column
                // is already sorted by the database. Only the field name is passed, so any "asc" or
                // "desc" suffix is not applied here.
                if (dbCursor != null && dbCursor.getCount() > 0 && !TextUtils.isEmpty(sortingField) && sortOrder == null) {
                    // Sorting provided. Must do our own sorting.
                    SortCursor sortCursor = new SortCursor(cursorBuilder.buildArray(), sortingField);
                    // The sorted matrix cursor replaces the database cursor as the result.
                    dbCursor = sortCursor;
                } else {
                    // No sorting provided. Proceed with plain old cursor.
                    dbCursor = cursorBuilder.build();
                }

                long afterTime = System.currentTimeMillis();

                // Debug timing only; it does not change the result.
                LogWrap.d("Took " + (afterTime - beforeTime) + "ms to build combined property cursor.");
            }
        }

        // Returns the merged cursor, or the base query's cursor unchanged when no layers are
        // loaded or that cursor is null.
        return dbCursor;
    }

    @Override
    public String getUniqueSelection() {
        // Works with getUniqueSelectionArgs to find an existing row by layer_uuid; the single
        // placeholder pairs with the one-element argument array.
        return LayerContract.COLUMN_NAME_LAYER_UUID + "=?";
    }

    @Override
    public String getDefaultSortOrder() {
        return LayerContract.DEFAULT_SORT_ORDER;
    }

    @Override
    public String[] getUniqueSelectionArgs(ContentValues values) {
        // Reads layer_uuid from the values being written; if the key is absent, the single
        // argument is null.
        return new String[]{values.getAsString(LayerContract.COLUMN_NAME_LAYER_UUID)};
    }

    @Override
    public HashMap<String, String> getColumnProjectionMap() {
        // Filled once on first use; later calls return the same map instance.
        if (mAllColumnProjectionMap == null) {
            mAllColumnProjectionMap = new HashMap<String, String>();
            mAllColumnProjectionMap.put(LayerContract._ID, LayerContract._ID);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_LAYER_UUID, LayerContract.COLUMN_NAME_LAYER_UUID);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_LAYER_ID, LayerContract.COLUMN_NAME_LAYER_ID);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_NAME, LayerContract.COLUMN_NAME_NAME);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_LATITUDE, LayerContract.COLUMN_NAME_LATITUDE);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_LONGITUDE, LayerContract.COLUMN_NAME_LONGITUDE);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_ADDRESS, LayerContract.COLUMN_NAME_ADDRESS);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_CITY, LayerContract.COLUMN_NAME_CITY);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_STATE, LayerContract.COLUMN_NAME_STATE);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_ZIP, LayerContract.COLUMN_NAME_ZIP);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_PHONE, LayerContract.COLUMN_NAME_PHONE);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_URL, LayerContract.COLUMN_NAME_URL);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_HOURS, LayerContract.COLUMN_NAME_HOURS);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_FACEBOOK_URL, LayerContract.COLUMN_NAME_FACEBOOK_URL);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_TWITTER_URL, LayerContract.COLUMN_NAME_TWITTER_URL);
            mAllColumnProjectionMap.put(LayerContract.COLUMN_NAME_PHOTO_URL, LayerContract.COLUMN_NAME_PHOTO_URL);
        }
        return mAllColumnProjectionMap;
    }

    /**
     * Names shared by the schema, the projection map and callers; _ID comes from BaseColumns.
     */
    public static final class LayerContract implements BaseColumns {
        public static final String TABLE_NAME = "Layers";

        public static final Uri CONTENT_URI = Uri.parse("content:///layers");

        public static final String COLUMN_NAME_LAYER_UUID = "layer_uuid";
        public static final String COLUMN_NAME_LAYER_ID = "layer_id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_LATITUDE = "latitude";
        public static final String COLUMN_NAME_LONGITUDE = "longitude";
        public static final String COLUMN_NAME_ADDRESS = "address";
        public static final String COLUMN_NAME_CITY = "city";
        public static final String COLUMN_NAME_STATE = "state";
        public static final String COLUMN_NAME_ZIP = "zip";
        public static final String COLUMN_NAME_PHONE = "phone";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_HOURS = "hours";
        public static final String COLUMN_NAME_FACEBOOK_URL = "facebook_url";
        public static final String COLUMN_NAME_TWITTER_URL = "twitter_url";
        public static final String COLUMN_NAME_PHOTO_URL = "photo_url";

        /**
         * Sorts on a real column, so default ordering is done by the database rather than by the
         * in-memory sort.
         */
        public static final String DEFAULT_SORT_ORDER = "name asc";

        private LayerContract() {
            // Constructor intentionally empty.
        }
    }
}
