/*
 * Decides which remote databases need refreshing, imports the application details database into
 * local storage, and hands follow-up work to other commands. Application details and EULA versions
 * are always requested, and property details only when a layer UUID is persisted. Application
 * details are imported inline by onGetApplicationDetails. Layer and EULA refreshes are queued on
 * the service as LayerDetailsCommand and EulaCommand. The import opens the downloaded SQLite file
 * and records its version. It then collects ContentProviderOperations (wipe the layer table,
 * insert one row per PropertyList entry, add dynamic content) and applies them as one batch.
 * Finally the command compares stored layers with the configured layers and only logs any
 * mismatch.
 */
package com.dorvofen.appframework.core.service.command;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.bootstrap.DynamicContentBootStrapHelper;
import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.model.boot.Layer;
import com.dorvofen.appframework.core.persistance.ContentStorageUtil;
import com.dorvofen.appframework.core.provider.modules.LayerTableModule;
import com.dorvofen.appframework.core.provider.modules.PageTableModule;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.LogWrap;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ApplicationDetailsCommand extends AppFrameworkCommand {

    /**
     * Action string that AppFrameworkService.startApplicationSync puts on the intent to select
     * this command.
     */
    public static final String COMMAND = "get_application_details";
    /**
     * Created on first use by getDynamicContentBootStrapHelper; read it through that getter, since
     * it stays null until then.
     */
    private DynamicContentBootStrapHelper mDynBootStrapHelper;

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    @Override
    public boolean onProcessCommand(Bundle extras) throws CommandException {
        LogWrap.d();

        ArrayList<AppFrameworkService.DatabaseUpdate> databasesToUpdate;

        // A null or empty persisted layer UUID means no layer is selected yet, so only application
        // details and EULA versions are requested.
        if (!TextUtils.isEmpty(AppFrameworkManager.getInstance().getPersistedLayerUUID())) {
            databasesToUpdate = getBootstrapSourceModule().requestRemoteDatabaseVersions(
                            RemoteDatabaseType.APPLICATION_DETAILS,
                            RemoteDatabaseType.EULA,
                            RemoteDatabaseType.PROPERTY_DETAILS
                    );
        } else {
            databasesToUpdate = getBootstrapSourceModule().requestRemoteDatabaseVersions(
                            RemoteDatabaseType.APPLICATION_DETAILS,
                            RemoteDatabaseType.EULA
                    );
        }

        // Tracks whether the remote list already holds an application-details entry, so the
        // empty-storage fallback below adds at most one. A null list counts as no entry.
        boolean appdetailsUpdateAlreadyQueued = false;
        if (databasesToUpdate != null) {
            for (AppFrameworkService.DatabaseUpdate update : databasesToUpdate) {
                if (update.getType().getDatabaseInt() == RemoteDatabaseType.APPLICATION_DETAILS.getDatabaseInt()) {
                    appdetailsUpdateAlreadyQueued = true;
                    break;
                }
            }
        }

        // Fallback when the remote list lacks application details and the lobby page query returns
        // null or zero rows. For example, a remote result of [EULA] with an empty lobby becomes
        // [EULA, APPLICATION_DETAILS v1].
        if (!appdetailsUpdateAlreadyQueued) {
            Cursor cursor = AppFrameworkManager.getInstance().getStorage().query(PageTableModule.PageContract.LOBBY_CONTENT_URI, null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                LogWrap.e("There appear to be no pages in the content provider, forcing an update of " +
                        "Application database!");
                if (databasesToUpdate == null) {
                    databasesToUpdate = new ArrayList<>();
                }
                // The forced entry still goes through the shouldUpdateDatabase version check in
                // the loop below like any remote entry.
                databasesToUpdate.add(new AppFrameworkService.DatabaseUpdate(1, RemoteDatabaseType.APPLICATION_DETAILS));
            }
        }

        // Only the application-details path changes this flag. When the list has several
        // application-details entries, the last one processed decides the result. Property and
        // EULA entries only queue commands and leave it untouched.
        boolean success = true;

        // Check all dependant databases this service uses.
        if (databasesToUpdate != null && !databasesToUpdate.isEmpty()) {

            for (AppFrameworkService.DatabaseUpdate update : databasesToUpdate) {
                if (update.getType() == RemoteDatabaseType.APPLICATION_DETAILS) {
                    // Application-details and EULA versions are checked without a layer UUID.
                    // Property details below are checked against the current layer UUID.
                    if (!getService().getDatabaseVersionManager().shouldUpdateDatabase(
                            Integer.parseInt(RemoteDatabaseType.APPLICATION_DETAILS.name),
                            update.getVersion())) {
                        LogWrap.d("Application details does not need to be updated.");
                    } else {
                        LogWrap.d("Updating Application Details");
                        success = onGetApplicationDetails();
                    }
                } else if (update.getType() == RemoteDatabaseType.PROPERTY_DETAILS) {
                    if (!getService().getDatabaseVersionManager().shouldUpdateDatabase(
                            AppFrameworkManager.getInstance().getCurrentLayerUUID(),
                            Integer.parseInt(RemoteDatabaseType.PROPERTY_DETAILS.name),
                            update.getVersion())) {
                        LogWrap.d("Property details does not need to be updated.");
                    } else {
                        LogWrap.d("Updating layer Details");
                        // The layer refresh is not run here. A LayerDetailsCommand built with the
                        // persisted layer UUID is handed to the service queue, and its outcome
                        // does not affect this command's return value.
                        getService().queueCommand(
                                new LayerDetailsCommand(
                                        AppFrameworkManager.getInstance().getPersistedLayerUUID()));
                    }
                } else if (update.getType() == RemoteDatabaseType.EULA) {
                    if (!getService().getDatabaseVersionManager().shouldUpdateDatabase(
                            Integer.parseInt(RemoteDatabaseType.EULA.name),
                            update.getVersion())) {
                        LogWrap.d("EULA does not need to be updated.");
                    } else {
                        LogWrap.d("Updating EULA");
                        // Acceptance is cleared before the new EULA is fetched, so an earlier
                        // acceptance does not carry over to changed EULA text.
                        AppFrameworkManager.getInstance().setEULAAccepted(false);
                        getService().queueCommand(new EulaCommand());
                    }
                }
            }
        } else {
            // We might get here if we're creating the service for the purpose actually trying to get application details.
            success = onGetApplicationDetails();
        }

        // Compare the layers in the content provider against the configured layers.
        ArrayList<String> flatLayers = new ArrayList<>(AppFrameworkManager.getInstance().getLayers().size());
        // Flattens the configured layers to their UUIDs so each stored layer_uuid can be checked
        // with contains.
        for (int q = 0; q < AppFrameworkManager.getInstance().getLayers().size(); q++) {
            flatLayers.add(AppFrameworkManager.getInstance().getLayers().get(q).getUUID());
        }

        // This consistency check only logs. It never changes success or the stored data.
        Cursor query = AppFrameworkManager.getInstance().getStorage().query(LayerTableModule.LayerContract.CONTENT_URI, null, null, null, null);
        if (query != null) {
            int count = query.getCount();
            // Only a difference in totals is reported here. A configured layer missing from
            // storage shows up only through this count, not through the per-row check below.
            if (count != flatLayers.size()) {
                LogWrap.e(String.format(Locale.US,
                        "Layer count mismatch.  Application Database has %d, Settings.json has %d", count, flatLayers.size()));
            }
            while (query.moveToNext()) {
                String layerUUID = query.getString(query.getColumnIndex("layer_uuid"));
                // Flags stored layers that no configured layer matches, one log line per unmatched
                // UUID.
                if (!flatLayers.contains(layerUUID)) {
                    LogWrap.e(String.format(Locale.US, "Layer mismatch.  %s not represented in Settings.json", layerUUID));
                }
            }
        }
        // True unless the application-details import returned false. Failures to open the database
        // or to fetch it with no cached pages surface either as false or as a thrown
        // ApplicationDetailsException.
        return success;
    }

    /**
     * Lazy getter, so one helper instance serves every onGetApplicationDetails call on this
     * command object.
     */
    public DynamicContentBootStrapHelper getDynamicContentBootStrapHelper() {
        if (mDynBootStrapHelper == null) {
            mDynBootStrapHelper = new DynamicContentBootStrapHelper();
        }
        return mDynBootStrapHelper;
    }

    /**
     * Process the application details, insert any initial data
     *
     * @throws CommandException
     * @return True if this operation succeeded, false otherwise.
     */
    private boolean onGetApplicationDetails() throws CommandException {
        boolean success;
        // The bootstrap source downloads the application-details database file. An empty parameter
        // map is passed, so no extra request values are sent.
        File applicationDetailsFile = getBootstrapSourceModule().onGetDatabase(
                getService(),
                RemoteDatabaseType.APPLICATION_DETAILS, new ArrayMap<String, String>());

        // Check the response values, if things went well or not.
        if (applicationDetailsFile == null || !applicationDetailsFile.exists() ||
                applicationDetailsFile.length() == 0) {

            // Failure path for a null, missing or zero-length file.
            LogWrap.e("Application Database not available or corrupt.  Please verify web " +
                    "service base URL and application UUID.");

            // If the App Details data file is corrupt, but there is at least 1 page cached in the database,
            // then finish this command.  If there are no pages either, then return failure
            // and transition to the error screen.
            Cursor pagesCursor = AppFrameworkManager.getInstance().getStorage().query(
                    PageTableModule.PageContract.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            // Cached pages from an earlier import are enough to continue, so the stale data is
            // kept and true is returned. Unlike the lobby check above, this counts rows from the
            // general page URI.
            if (pagesCursor != null && pagesCursor.getCount() > 0) {
                pagesCursor.close();
                return true;
            } else {
                // With nothing cached and nothing downloaded, the command aborts by throwing
                // instead of returning false.
                throw new ApplicationDetailsException(getService().getString(R.string.appframe__core__error_application_details));
            }
        } else {

            LogWrap.d("applicationDetailsFile = " + applicationDetailsFile.getAbsolutePath());

            // Open the application's details database.
            SQLiteDatabase applicationDetailsDatabase = null;
            try {
                // The file is opened read-write, and only a failure to open it is handled here.
                applicationDetailsDatabase = SQLiteDatabase.openDatabase(
                        applicationDetailsFile.getAbsolutePath(),
                        null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteCantOpenDatabaseException sqlitecode) {
                sqlitecode.printStackTrace();
                // An unopenable file returns false without touching storage, and the version is
                // not recorded.
                return false;
            }

            // Capture the database version for the given download.
            captureDatabaseVersion(applicationDetailsDatabase, RemoteDatabaseType.APPLICATION_DETAILS.getDatabaseInt());

            // Operations are applied in list order, so the layer delete queued first always runs
            // before the inserts that follow it.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            // Process the PropertyList data
            Cursor propertyListCursor = null;
            try {
                // A database without a PropertyList table raises SQLiteException. That leaves the
                // cursor null, and the existing layer rows are kept as they are.
                propertyListCursor = applicationDetailsDatabase.query(
                        "PropertyList",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
            } catch (SQLiteException sqlee) {
                LogWrap.e("Database does not contain a PropertyList.");
            }
            if (propertyListCursor != null) {
                // Wipes the whole layer table in the same batch as the inserts, so the stored
                // layers are replaced wholesale by the PropertyList rows.
                ContentProviderOperation clearLayerData = ContentProviderOperation.newDelete(ContentStorageUtil.onWrapUri(LayerTableModule.LayerContract.CONTENT_URI)).build();
                operations.add(clearLayerData);

                String layerUUID;
                while (propertyListCursor.moveToNext()) {

                    // Each PropertyList row becomes one layer row, with PropertyUUID stored as
                    // layer_uuid and the other columns copied under the renamed keys below.
                    layerUUID = propertyListCursor.getString(propertyListCursor.getColumnIndex("PropertyUUID"));

                    ContentProviderOperation propertyOps = ContentProviderOperation.newInsert(ContentStorageUtil.onWrapUri(LayerTableModule.LayerContract.CONTENT_URI))
                            .withValue("layer_uuid", layerUUID)
                            .withValue("layer_id", propertyListCursor.getString(propertyListCursor.getColumnIndex("PropertyID")))
                            .withValue("name", propertyListCursor.getString(propertyListCursor.getColumnIndex("Name")))
                            .withValue("latitude", propertyListCursor.getDouble(propertyListCursor.getColumnIndex("Latitude")))
                            .withValue("longitude", propertyListCursor.getDouble(propertyListCursor.getColumnIndex("Longitude")))
                            .withValue("address", propertyListCursor.getString(propertyListCursor.getColumnIndex("Address")))
                            .withValue("city", propertyListCursor.getString(propertyListCursor.getColumnIndex("City")))
                            .withValue("state", propertyListCursor.getString(propertyListCursor.getColumnIndex("State")))
                            .withValue("zip", propertyListCursor.getString(propertyListCursor.getColumnIndex("Zip")))
                            .withValue("phone", propertyListCursor.getString(propertyListCursor.getColumnIndex("PhoneMain")))
                            .withValue("url", propertyListCursor.getString(propertyListCursor.getColumnIndex("URL")))
                            .withValue("hours", propertyListCursor.getString(propertyListCursor.getColumnIndex("Hours")))
                            .withValue("facebook_url", propertyListCursor.getString(propertyListCursor.getColumnIndex("FacebookURL")))
                            .withValue("twitter_url", propertyListCursor.getString(propertyListCursor.getColumnIndex("TwitterURL")))
                            .withValue("photo_url", propertyListCursor.getString(propertyListCursor.getColumnIndex("PhotoURL")))
                            .build();
                    // Nothing is written while the cursor is read. The inserts wait in the list
                    // until onProcessBatchInsert runs them.
                    operations.add(propertyOps);
                }
                // The cursor is closed before the dynamic-content helper reads from the same
                // database and before that database is closed.
                propertyListCursor.close();
            }

            // Process the dynamic content tables
            getDynamicContentBootStrapHelper().onProcessDynamicContent(getService(), applicationDetailsDatabase, operations, true);

            // Complete database iteration.
            applicationDetailsDatabase.close();

            // If we have operations, batch insert them now.
            if (operations.size() > 0) {
                // Runs only when something was collected. Batch errors are caught inside and do
                // not turn success to false.
                onProcessBatchInsert(operations);
            }

            // Process any other dependant databases.
            onProcessDependantDatabases();

            // The result is reported true once the batch and the dependent-database step have run,
            // whatever the batch itself did.
            success = true;
        }
        return success;
    }

    /**
     * A simple class that indicates the application details failed to return results.
     */
    public class ApplicationDetailsException extends CommandException {
        /**
         * The message comes from a string resource supplied by the caller, for example the
         * application-details error text.
         */
        public ApplicationDetailsException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Processes the dependant application level data, such as eula.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void onProcessDependantDatabases() {
        // The EULA command is queued only when the configuration flag is set, and a missing flag
        // defaults to false.
        if (AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("core.display_eula", false)) {
            getService().queueCommand(new EulaCommand());
        }
    }

    /**
     * Processes the batch insert.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void onProcessBatchInsert(ArrayList<ContentProviderOperation> operations) {
        // The whole operation list goes to storage in one applyBatch call, and its size is logged
        // first.
        try {
            LogWrap.d(operations.size() + " operations to insert.");
            AppFrameworkManager.getInstance().getStorage().applyBatch(operations);
        } catch (RemoteException e) {
            // RemoteException and OperationApplicationException are printed and swallowed, so
            // callers never learn that the batch failed.
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }


}
