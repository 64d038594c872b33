/*
 * Runs the get_directory sync. It asks the bootstrap source for a downloaded SQLite directory
 * database, optionally scoped by a CME id, and mirrors its DirectoryItems and Categories tables
 * into the core content provider. Every change goes into one batch of ContentProviderOperations: a
 * delete of the directory rows for the CME id, one insert per item, a delete of that id's category
 * rows, then one insert per accepted category-item pair. Item rows are read first because the ids
 * they collect decide which category links are kept. mDirectoryCMEId is reset and read from the
 * arguments on each run, then read back through getDirectoryCMEId while operations are built.
 */
package com.dorvofen.appframework.directory.data.appbuilder;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.provider.modules.CoreProviderContract;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.service.command.AppFrameworkCommand;
import com.dorvofen.appframework.core.util.LogWrap;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class DirectoryDownloadCommand extends AppFrameworkCommand {
    public static final String COMMAND = "get_directory";

    /**
     * Null when the arguments carry no cme_id. That null then goes into both delete selections and
     * into the directory_cme_id columns of the inserted rows.
     */
    private String mDirectoryCMEId;

    /**
     * A null or empty id sends no arguments at all, so onProcessCommand finds no cme_id and passes
     * no request parameters.
     */
    public static void startDownloadForDirectory(Context context, String directoryCMEId) {
        final Bundle args;

        if (!TextUtils.isEmpty(directoryCMEId)) {
            args = new Bundle();
            args.putString("cme_id", directoryCMEId);
        } else {
            args = null;
        }

        AppFrameworkService.startService(context, COMMAND, args);
    }

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    public String getDirectoryCMEId() {
        return mDirectoryCMEId;
    }

    @Override
    public boolean onProcessCommand(Bundle args) throws CommandException {
        // Cleared first so that an id from an earlier run of this instance cannot carry into a run
        // without cme_id.
        mDirectoryCMEId = null;
        final ArrayMap<String, String> params;

        // Without cme_id, params stays null and the database request goes out with no parameters.
        if (args != null && args.containsKey("cme_id")) {
            params = new ArrayMap<String, String>();
            mDirectoryCMEId = args.getString("cme_id");
            params.put("cme_id", mDirectoryCMEId);
        } else {
            params = null;
        }

        LogWrap.i("Syncing directory w/CME id: " + mDirectoryCMEId);

        final File directoryFile = getBootstrapSourceModule().onGetDatabase(getService(),
                RemoteDatabaseType.PROPERTY_DIRECTORY, params);
        // A null, missing or zero-length file skips all work and still returns true, leaving the
        // stored directory rows as they were.
        if (directoryFile != null && directoryFile.exists() && directoryFile.length() > 0) {
            LogWrap.d("directoryFile = " + directoryFile.getAbsolutePath());

            SQLiteDatabase db;
            try {
                // If the file cannot be opened, the sync ends with false before any operation is
                // queued.
                db = SQLiteDatabase.openDatabase(directoryFile.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteCantOpenDatabaseException e) {
                e.printStackTrace();
                return false;
            }

            // Records the version of the downloaded database against this CME id and the directory
            // database type.
            captureDatabaseVersion(mDirectoryCMEId, db,
                    RemoteDatabaseType.PROPERTY_DIRECTORY.getDatabaseInt());

            final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            final ArrayList<String> directoryItemIds = new ArrayList<String>();
            Cursor cursor = db.query("DirectoryItems", null, null, null, null, null, null);
            if (cursor != null) {
                final StringBuilder deleteOperationList = new StringBuilder();
                String table = "Directory".toLowerCase(Locale.ENGLISH);
                // The delete is queued ahead of the inserts, so when the batch applies, the old
                // rows for this CME id are removed before the new ones land. Without it, each sync
                // would stack another copy of every item.
                operations.add(ContentProviderOperation
                        .newDelete(
                                CoreProviderContract.getContentUri(AppFrameworkManager
                                        .getInstance().getCoreAuthority(), table))
                        .withSelection("directory_cme_id=?",
                                new String[] {
                                    getDirectoryCMEId()
                                })
                        .build());
                // Each source row adds one insert operation and adds its ItemId to
                // directoryItemIds.
                while (cursor.moveToNext()) {
                    onProcessDirectoryRow(operations, directoryItemIds, cursor,
                            deleteOperationList, table);
                }
                cursor.close();
            }

            String table = "DirectoryCategories"
                    .toLowerCase(Locale.ENGLISH);
            // Queued after all item inserts, and it clears this CME id's category links before the
            // new ones are added below.
            operations.add(ContentProviderOperation
                    .newDelete(
                            CoreProviderContract.getContentUri(AppFrameworkManager
                                    .getInstance().getCoreAuthority(), table))
                    .withSelection("directory_cme_id_cat"
                            + "=?",
                            new String[] {
                                getDirectoryCMEId()
                            })
                    .build());

            // Category links can only be checked against directoryItemIds, so this loop must
            // follow the item loop. If DirectoryItems gave no cursor, the list is empty and every
            // link is logged as invalid and dropped.
            cursor = db.query("Categories", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                onProcessDirectoryCategories(operations, directoryItemIds, table, cursor);
            }
            cursor.close();

            db.close();

            if (operations.size() > 0) {
                try {
                    LogWrap.d(operations.size() + " operations to insert.");
                    // A rejected batch is logged and reported as a failed sync.
                    AppFrameworkManager.getInstance().getStorage().applyBatch(operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Turns one Categories row into link inserts, because Items holds a comma-separated list of
     * item ids. For example, "12,,15" splits into 12, an empty entry and 15. The empty entry is
     * skipped, and 12 and 15 each become a row only if they were read from DirectoryItems. A
     * repeated id such as "12,12" yields two identical inserts.
     */
    protected void onProcessDirectoryCategories(
            ArrayList<ContentProviderOperation> operations,
            ArrayList<String> directoryItemIds, String table, Cursor cursor) {
        final String name = cursor.getString(cursor.getColumnIndex("Name"));
        final String itemIdsList = cursor.getString(cursor.getColumnIndex("Items"));
        // A null Items value lists no item.
        String[] ids = itemIdsList == null ? new String[0] : itemIdsList.split(",");

        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }

            if (directoryItemIds.contains(id)) {
                operations
                        .add(ContentProviderOperation
                                .newInsert(
                                        CoreProviderContract.getContentUri(AppFrameworkManager
                                                .getInstance()
                                                .getCoreAuthority(), table))
                                .withValue(
                                        "directory_cme_id_cat",
                                        getDirectoryCMEId())
                                .withValue(
                                        "category",
                                        name)
                                .withValue(
                                        "directory_id",
                                        id).build());
            } else {
                LogWrap.e("Category [" + name
                        + "] includes an invalid directory item ID [" + id
                        + "].  It has been ignored.");
            }
        }
    }

    /**
     * Reads one DirectoryItems row. Every source column is fetched as optional, so a column absent
     * from the downloaded schema becomes a null value in the insert instead of an exception.
     */
    protected void onProcessDirectoryRow(
            ArrayList<ContentProviderOperation> operations,
            ArrayList<String> directoryItemIds, Cursor cursor,
            StringBuilder deleteOperationList, String table) {

        final String itemId = getOptionalColumn(cursor, "ItemId");
        final String name = getOptionalColumn(cursor, "Name");
        final String subTitle = getOptionalColumn(cursor, "SubTitle");
        final String phone = getOptionalColumn(cursor, "Phone");
        final String email = getOptionalColumn(cursor, "Email");
        final String website = getOptionalColumn(cursor, "Website");
        final String description = getOptionalColumn(cursor, "Description");
        final String poi = getOptionalColumn(cursor, "POI");
        final String thumbnail = getOptionalColumn(cursor, "Thumbnail");
        final String image = getOptionalColumn(cursor, "DetailImage");
        final String type = getOptionalColumn(cursor, "RetailerType");
        final String buildingId = getOptionalColumn(cursor, "BuildingId");

        // Appends the id quoted and comma-separated, with no comma after the cursor's last row.
        // For example, rows 7 then 9 give '7','9'.
        deleteOperationList.append('\'');
        deleteOperationList.append(itemId);
        deleteOperationList.append('\'');
        if (!cursor.isLast()) {
            deleteOperationList.append(',');
        }

        operations.add(ContentProviderOperation
                .newInsert(
                        CoreProviderContract.getContentUri(AppFrameworkManager
                                .getInstance().getCoreAuthority(), table))
                .withValue("directory_cme_id", getDirectoryCMEId())
                .withValue("directory_item_id", itemId)
                .withValue("name", name)
                .withValue("subtitle", subTitle)
                .withValue("phone", phone)
                .withValue("email", email)
                .withValue("website", website)
                .withValue("description", description)
                .withValue("poi", poi)
                .withValue("thumbnail", thumbnail)
                .withValue("detail_image", image)
                .withValue("retailer_type", type)
                .withValue("building_id", buildingId)
                .build());

        // The id is recorded only after its insert is queued; onProcessDirectoryCategories accepts
        // no link whose id is missing from this list.
        directoryItemIds.add(itemId);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for an absent column, and that is
     * logged and turned into null. A column that exists but holds SQL NULL also comes back as null
     * from getString.
     */
    protected String getOptionalColumn(Cursor cursor, String column) {
        try {
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        } catch (IllegalArgumentException e) {
            LogWrap.e("Column '" + column + "' does not exist in source database.");
            return null;
        }
    }
}
