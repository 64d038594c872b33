/*
 * Turns the dynamic-content tables of a downloaded SQLite database into insert and delete
 * operations for the core content provider, then starts image downloads for pre-cached items.
 * onProcessDynamicContent runs its steps in a fixed order: pages, flattened tables, content
 * modules, then image warming. The first three only append to the operations list they are given
 * and never apply it. The company flag set at the start of a run is read during page migration to
 * decide whether pages are tied to the current layer.
 */
package com.dorvofen.appframework.core.bootstrap;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsContentModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.provider.modules.CoreProviderContract;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.precache.ResourceStorage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Converts the dynamic content of a downloaded database into content provider operations.
 * <p/>
 * <b>Steps</b><br/>
 * <ol start="1">
 * <li>migrate pages to the content provider</li>
 * <li>flatten all dynamic tables into the content provider</li>
 * <li>migrate content modules to the content provider</li>
 * <li>warm the image cache for pre-cached items</li>
 * </ol>
 */
public class DynamicContentBootStrapHelper {

    /**
     * Set by onProcessDynamicContent before any step runs and read only by
     * migratePagesToContentProvider; when true, pages are written with a null layer_uuid. Calling
     * the page step directly uses whatever value the last run left, false by default.
     */
    private boolean mIsProcessingCompanyDynContent;

    /**
     * Entry point for one database: the three migration steps append their operations in call
     * order, so all page inserts come first, then each page's table delete followed by its table
     * inserts, then one content insert per DynContent row. Image warming runs last and adds no
     * operations.
     */
    public void onProcessDynamicContent(Context context, SQLiteDatabase database, ArrayList<ContentProviderOperation> operations, boolean isCompanyDatabase) {
        // Built once per run and passed only to the image step, which uses it to skip URLs already
        // stored on disk.
        ResourceStorageChecker storageChecker = new ResourceStorageChecker(context);
        mIsProcessingCompanyDynContent = isCompanyDatabase;

        if (operations == null) {
            operations = new ArrayList<>();
        }
        migratePagesToContentProvider(database, operations);
        flattenDynamicTablesIntoContentProvider(database, operations);
        migrateDynamicContentToContentProvider(database, operations);
        preCacheImagesToDisk(context, storageChecker, database);
    }

    /**
     * Each PreCaching row names a table, a column and an item UUID; the named column of that item
     * is read as an image URL, and Picasso's fetch() downloads it into Picasso's cache without a
     * display target. Empty URLs and URLs the checker reports as pre-baked are skipped.
     */
    @VisibleForTesting
    public void preCacheImagesToDisk(Context context, ResourceStorageChecker storageChecker, SQLiteDatabase database) {
        // if we have any image pre-caching, lets warm up the cache
        Cursor cursor = database.rawQuery("select * from PreCaching", new String[0]);
        while (cursor.moveToNext()) {
            String tableName = cursor.getString(cursor.getColumnIndex("TableName"));
            String columnName = cursor.getString(cursor.getColumnIndex("ColumnName"));
            String itemUUID = cursor.getString(cursor.getColumnIndex("ItemUUID"));

            // Table and column names are concatenated into the SQL because query parameters can
            // bind only values, not identifiers; only the UUID is bound.
            Cursor itemCursor = database.rawQuery("select " + columnName + " from " + tableName + " where UUID=?", new String[] {itemUUID});
            // Only the first matching row is used, so an item UUID repeated in the table still
            // produces a single fetch.
            if (itemCursor != null && itemCursor.moveToFirst()) {
                String itemWebserviceUrl = itemCursor.getString(0);
                if (!TextUtils.isEmpty(itemWebserviceUrl) && !storageChecker.isPreBaked(itemWebserviceUrl)) {
                    LogWrap.d("Warming cache for " + itemWebserviceUrl);
                    Picasso.with(context).load(itemWebserviceUrl).fetch();
                }
                itemCursor.close();
            }
        }
        cursor.close();
    }

    @VisibleForTesting
    public void migrateDynamicContentToContentProvider(SQLiteDatabase database, ArrayList<ContentProviderOperation> operations) {
        // migrate content modules, including dynamic modules.
        Cursor cursor = database.rawQuery("select * from DynContent ORDER BY PageUUID", new String[0]);
        while (cursor.moveToNext()) {

            String contentType = cursor.getString(cursor.getColumnIndex("ContentType"));
            String contentUuid = cursor.getString(cursor.getColumnIndex("UUID"));

            ContentValues values = new ContentValues();
            values.put("content_type", contentType);
            values.put("content_uuid", contentUuid);
            values.put("page_uuid", cursor.getString(cursor.getColumnIndex("PageUUID")));
            values.put("display_order", cursor.getInt(cursor.getColumnIndex("DisplayOrder")));
            values.put("font", cursor.getString(cursor.getColumnIndex("Font")));
            values.put("alignment", cursor.getInt(cursor.getColumnIndex("Alignment")));
            values.put("text_color", cursor.getString(cursor.getColumnIndex("TextColor")));
            values.put("background_color", cursor.getString(cursor.getColumnIndex("BackgroundColor")));
            values.put("image_scale", cursor.getInt(cursor.getColumnIndex("ImageScale")));

            // pull meta content based on the module and it's UUID
            // lets add up all the values into a JsonObject to insert into the content provider
            AbsContentModule contentProvider = CoreModule.getInstance().getContentModuleForType(contentType);
            // A content type with no registered module is only logged; its row is still inserted,
            // just without a meta value.
            if (contentProvider != null) {
                JSONObject data = contentProvider.onFillFromDatabase(database, contentUuid);
                String meta = data.toString();
                LogWrap.d(meta);
                values.put("meta", meta);
            } else {
                LogWrap.e("Module for content type '" + contentType + "' not found.");
            }
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CoreProviderContract.getContentUri(AppFrameworkManager.getInstance().getCoreAuthority(), "content")).withValues(values);
            operations.add(builder.build());
        }
        cursor.close();
    }

    @VisibleForTesting
    public void flattenDynamicTablesIntoContentProvider(SQLiteDatabase database, ArrayList<ContentProviderOperation> operations) {
        // flattening the dynamic tables into the TableTable
        // build out each row, column and meta item for this table
        Cursor c = database.rawQuery("select UUID as table_uuid, PageUUID as page_uuid, DisplayOrder as display_order from DynContent where ContentType = ? order by ContentType", new String[] {"Table"});
        // Tracks pages whose earlier table rows have already been scheduled for deletion during
        // this call.
        HashSet<String> purgedPages = new HashSet<>();

        while (c.moveToNext()) {

            String contentUUID = c.getString(c.getColumnIndex("table_uuid"));
            String pageUUID = c.getString(c.getColumnIndex("page_uuid"));

            // attempt first to wipe any previous data that may match this page/table index so we don't run into constraint issues
            // these rows should be purged from the table as a whole so we can accurately flatten the data
            if (purgedPages.add(pageUUID)) {
                operations.add(ContentProviderOperation.newDelete(CoreProviderContract.getContentUri(AppFrameworkManager.getInstance().getCoreAuthority(), "table")).withSelection("page_uuid = ?", new String[] {String.valueOf(pageUUID)}).build());
            }

            // create content values
            ContentValues values = new ContentValues();
            values.put("page_uuid", pageUUID);
            values.put("table_uuid", contentUUID);

            // flatten out the rows
            // expecting the unique identifiers (page uuid, table uuid, rowid) in the CP
            Cursor rowCursor = database.rawQuery("select * from DynTableRows where TableUUID =? order by RowID", new String[] {contentUUID});
            while (rowCursor.moveToNext()) {
                // add the table row to the content values
                int tableRowIndex = rowCursor.getInt(rowCursor.getColumnIndex("RowID"));
                values.put("row", tableRowIndex);

                values.put("row_height", rowCursor.getInt(rowCursor.getColumnIndex("RowHeight")));
                values.put("row_margin", rowCursor.getString(rowCursor.getColumnIndex("Margin")));
                values.put("row_background_url", rowCursor.getString(rowCursor.getColumnIndex("Background_Image_URL")));
                values.put("row_background_color", rowCursor.getString(rowCursor.getColumnIndex("Background_Color")));

                Cursor columnsCursor = database.rawQuery("select * from DynTableColumns where TableUUID =? AND RowID =? order by ColumnID", new String[] {contentUUID, String.valueOf(tableRowIndex)});
                float totalRowWidth = 0.0f;
                // Starts at -1 so the first expected ColumnID is 0.
                int tableRowColumnIndex = -1;

                ArrayList<ContentValues> columnsForRow = new ArrayList<>();
                while (columnsCursor.moveToNext()) {

                    // Note that 'row' is constant for this loop so only the column values and content need overridden
                    int columnIndex = columnsCursor.getInt(columnsCursor.getColumnIndex("ColumnID"));
                    values.put("column", columnIndex);
                    float width = columnsCursor.getFloat(columnsCursor.getColumnIndex("ColumnWidth"));
                    // Example: columns 0 and 2 arrive; at 2 the expected value is 1, so a gap is
                    // logged but processing continues with the IDs as stored.
                    if (columnIndex != tableRowColumnIndex + 1) {
                        LogWrap.e("Unexpected column ID " + "[" + columnIndex + "]." + "  Expected " + "[" + (tableRowColumnIndex + 1) + "]" + ".", "page uuid: " + pageUUID, "table uuid: " + contentUUID, "row: " + tableRowIndex, "column: " + columnIndex);
                    }

                    // Values up to 1 are taken as weights. Larger values are treated as points on
                    // a 640-wide page, so a width of 320 becomes 0.5 and 160 becomes 0.25.
                    if (width > 1f) {
                        // calculate a column width based on a default 640pt page boundary.
                        float calculatedColumnWidth = width / 640f;
                        LogWrap.e("Column width " + width + " has been specified with a value" +
                            " greater than 1f. A new calculated column width will be used instead " +
                            "[" + calculatedColumnWidth + "]. Column width's for AppFramework should " +
                            "be represented as weights between 0f and 1f.", "page uuid: " +
                            pageUUID, "table uuid: " + contentUUID, "row: " + tableRowIndex,
                            "column: " + columnIndex);

                        width = calculatedColumnWidth;
                    }

                    // The adjusted width is summed, so converted point widths count toward the row
                    // total in weight units.
                    totalRowWidth += width;
                    values.put("column_width", width);

                    values.put("column_margin", columnsCursor.getString(columnsCursor.getColumnIndex("Margin")));
                    values.put("column_background_url", columnsCursor.getString(columnsCursor.getColumnIndex("Background_Image_URL")));
                    values.put("column_background_color", columnsCursor.getString(columnsCursor.getColumnIndex("Background_Color")));
                    // The LEFT JOIN pulls the cell's ContentType and style columns from the
                    // DynContent row whose UUID matches the item's ContentUUID; only the first
                    // matching item for the cell is used.
                    String query = "select * from DynTableItems LEFT JOIN DynContent ON ContentUUID = UUID where TableUUID =? AND RowID =? AND ColumnID=?";
                    Cursor contentCursor = database.rawQuery(query, new String[] {contentUUID, String.valueOf(tableRowIndex), String.valueOf(columnIndex)});
                    if (contentCursor.moveToFirst()) {
                        String childContentType = contentCursor.getString(contentCursor.getColumnIndex("ContentType"));
                        String childContentUuid = contentCursor.getString(contentCursor.getColumnIndex("ContentUUID"));
                        // reset and write the columns/row
                        ContentValues cellItemValues = new ContentValues(values);
                        cellItemValues.put("content_type", childContentType);
                        cellItemValues.put("content_uuid", childContentUuid);
                        cellItemValues.put("font", contentCursor.getString(contentCursor.getColumnIndex("Font")));
                        cellItemValues.put("alignment", contentCursor.getInt(contentCursor.getColumnIndex("Alignment")));
                        cellItemValues.put("text_color", contentCursor.getString(contentCursor.getColumnIndex("TextColor")));
                        cellItemValues.put("background_color", contentCursor.getString(contentCursor.getColumnIndex("BackgroundColor")));
                        cellItemValues.put("image_scale", contentCursor.getInt(contentCursor.getColumnIndex("ImageScale")));
                        // As in the content step, a missing module leaves the cell without meta;
                        // here nothing is logged.
                        AbsContentModule contentProvider = CoreModule.getInstance().getContentModuleForType(childContentType);
                        if (contentProvider != null) {
                            cellItemValues.put("meta", contentProvider.onFillFromDatabase(database, childContentUuid).toString());
                        }
                        columnsForRow.add(cellItemValues);
                    } else {
                        // At this stage of the migration, I don't believe  it makes sense to try and resolve where the gap in the row is or attempt to notify the user specifically where the issue is being caused at the moment.
                        LogWrap.e("No DynTableItem was returned for this row/column pair.", "page uuid: " + pageUUID, "table uuid: " + contentUUID, "row: " + tableRowIndex, "column: " + columnIndex);
                        // Even though we encountered a gap, we need to still add an item to the column because the weights are still valid.
                        ContentValues items = new ContentValues(values);
                        items.put("content_type", "empty");
                        columnsForRow.add(items);
                    }

                    contentCursor.close();
                    tableRowColumnIndex = columnIndex;
                }
                columnsCursor.close();

                // if the row's widths don't sum to 1, distribute the difference
                // evenly between the set of column widths.
                if (totalRowWidth != 1.0f) {
                    LogWrap.e("The sum of the column weights [" + totalRowWidth + "] for this " +
                        "table row does not equal " +
                        "1.  The weight difference will be distributed amongst the columns in " +
                        "this row.", "page uuid: " + pageUUID, "table uuid: " + contentUUID);
                    // The divisor is the number of collected cells, which matches the number of
                    // columns read because every column adds exactly one entry, real or empty.
                    float weightDifferencePerColumn = (1.0f - totalRowWidth) / (columnsForRow.size()*1.0f);
                    for (ContentValues columnValues:columnsForRow) {
                        columnValues.put("column_width", columnValues.getAsFloat("column_width") + weightDifferencePerColumn);
                    }
                }
                // write all columns for the row we were processing.
                for (ContentValues columnsForInsertion:columnsForRow) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CoreProviderContract.getContentUri(AppFrameworkManager.getInstance().getCoreAuthority(), "table")).withValues(columnsForInsertion);
                    operations.add(builder.build());
                }

            }
            rowCursor.close();
        }
        c.close();
    }

    @VisibleForTesting
    public void migratePagesToContentProvider(SQLiteDatabase database, ArrayList<ContentProviderOperation> operations) {
        // migrating pages
        Cursor c = database.query("DynPages left outer join DynMenus ON (DynMenus.MenuUUID = DynPages.UUID)", null, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                String pageUUID = c.getString(c.getColumnIndex("UUID"));
                int position = c.getInt(c.getColumnIndex("Position"));
                int menuWidth = c.getInt(c.getColumnIndex("Width"));
                int isDefaultMenu = c.getInt(c.getColumnIndex("IsDefaultMenu"));
                // Company databases produce pages with no layer; any other database ties its pages
                // to the layer that is current at processing time.
                String layerUuid = mIsProcessingCompanyDynContent ? null : AppFrameworkManager.getInstance().getCurrentLayerUUID();

                int isPrivate;

                try {
                    // getColumnIndexOrThrow is used instead of getColumnIndex because it throws
                    // IllegalArgumentException when the column is absent, which is what lets the
                    // catch below supply the default.
                    isPrivate = c.getInt(c.getColumnIndexOrThrow("IsPrivate"));
                } catch (IllegalArgumentException e) {
                    //This column does not exist in some databases, so, set to 0.
                    isPrivate = 0;
                }

                // IsLobby and HasNavbar are read as strings and stored unchanged, while menu
                // position, width and the default-menu flag come from the joined DynMenus columns.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CoreProviderContract.getContentUri(AppFrameworkManager.getInstance().getCoreAuthority(), "pages")).withValue("page_uuid", pageUUID).withValue("layer_uuid", layerUuid).withValue("page_title", c.getString(c.getColumnIndex("Page_Title"))).withValue("page_content_spacing", c.getInt(c.getColumnIndex("ContentSpacing"))).withValue("page_padding", c.getString(c.getColumnIndex("PageInsets"))).withValue("page_button_layout", c.getInt(c.getColumnIndex("Button_Layout"))).withValue("page_lobby", c.getString(c.getColumnIndex("IsLobby"))).withValue("page_background_color", c.getString(c.getColumnIndex("Background_Color"))).withValue("page_background_image", c.getString(c.getColumnIndex("Background_Image"))).withValue("page_actionbar", c.getString(c.getColumnIndex("HasNavbar"))).withValue("page_menu_position", position).withValue("page_menu_width", menuWidth).withValue("page_private", isPrivate).withValue("page_is_default_menu",
                        isDefaultMenu);

                //Add whether or not a page has dynamic tables.
                Cursor tableCursor = database.rawQuery("select count(*) from DynContent where PageUUID=? AND ContentType=?", new String[] { pageUUID, "Table" });
                if (tableCursor != null && tableCursor.moveToFirst()) {
                    int numberOfTables = tableCursor.getInt(0);
                    if (numberOfTables > 0) {
                        builder.withValue("has_dynamic_tables", 1);
                    }
                    tableCursor.close();
                }
                operations.add(builder.build());
            }
            c.close();
        }
    }

    /**
     * Used for detecting if an image has already been cached on disk.
     */
    public static class ResourceStorageChecker extends ResourceStorage {

        /**
         * Protected, so it can be created only by subclasses or by code in this package, such as
         * onProcessDynamicContent.
         */
        protected ResourceStorageChecker(Context context) {
            super(context);
        }

        @Override
        public RequestCreator load(String webserviceUrl) {
            throw new RuntimeException("This class does not support loading resources, only " +
                "checking to see if they are precached.");
        }
    }

}
