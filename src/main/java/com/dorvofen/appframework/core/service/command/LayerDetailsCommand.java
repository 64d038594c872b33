/*
 * Fetches a layer's details database and loads its content into the app's storage.
 * onProcessCommand takes the layer UUID from the argument bundle or the constructor and asks the
 * bootstrap source module for remote database versions. With no versions it processes the database
 * at once; otherwise it processes it only when the version manager reports the stored copy as out
 * of date. onProcessLayerDatabase downloads the SQLite file with the UUID sent as a header and
 * turns its dynamic content into content provider operations through a helper that is built on
 * first use. It then applies those operations in one batch.
 */
package com.dorvofen.appframework.core.service.command;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.ArrayMap;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.bootstrap.DynamicContentBootStrapHelper;
import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.LogWrap;

import java.io.File;
import java.util.ArrayList;

public class LayerDetailsCommand extends AppFrameworkCommand {

    /**
     * Bundle key read by onProcessCommand; when present its value takes priority over the UUID
     * given to the constructor.
     */
    public static final String ARG_LAYER_UUID = "layer_uuid";
    public static final String COMMAND        = "get_layer_details";

    private DynamicContentBootStrapHelper mDynBootStrapHelper;
    /**
     * Fallback UUID. It stays null when the no-argument constructor is used, so the bundle must
     * then carry ARG_LAYER_UUID or the command throws.
     */
    private String mLayerUUID;

    public LayerDetailsCommand(@NonNull String layerUuid) {
        mLayerUUID = layerUuid;
    }

    public LayerDetailsCommand() {
    }

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    /**
     * Created on the first call and reused for every later call on this command.
     */
    public DynamicContentBootStrapHelper getDynamicContentBootStrapHelper() {
        if (mDynBootStrapHelper == null) {
            mDynBootStrapHelper = new DynamicContentBootStrapHelper();
        }

        return mDynBootStrapHelper;
    }

    @Override
    public boolean onProcessCommand(@Nullable Bundle commandArguments) throws CommandException {
        // Parse out property uuid from command arguments.
        String uuid = null;
        if (commandArguments != null) {
            // Bundle.getString with a default returns mLayerUUID when the key is missing or maps
            // to null, so a bundle without the key behaves like no bundle.
            uuid = commandArguments.getString(ARG_LAYER_UUID, mLayerUUID);
        } else {
            uuid = mLayerUUID;
        }

        // For example, a no-argument command run with a null bundle reaches here with uuid null
        // and fails before any network request.
        if (uuid == null) {
            throw new CommandException("Layer UUID must be specified.");
        }

        // Get the list of databases and compare versions against last time downloaded.
        ArrayList<AppFrameworkService.DatabaseUpdate> remoteDatabaseVersions =
                getBootstrapSourceModule().requestRemoteDatabaseVersions(RemoteDatabaseType.PROPERTY_DETAILS);

        // With no version information the database is always downloaded and processed, never
        // skipped.
        if (remoteDatabaseVersions == null || remoteDatabaseVersions.isEmpty()) {
            // Nothing returned from request, process the database in standard manner.
            onProcessLayerDatabase(uuid);

            return true;
        }

        // Only the first PROPERTY_DETAILS entry counts: break ends the loop whether or not an
        // update ran. If no entry has that type, nothing is processed and the method still returns
        // true.
        for (AppFrameworkService.DatabaseUpdate update : remoteDatabaseVersions) {
            if (update.getType() == RemoteDatabaseType.PROPERTY_DETAILS) {
                boolean shouldUpdate =
                        AppFrameworkManager.getInstance().getDatabaseVersionManager()
                                .shouldUpdateDatabase(uuid,
                                                 Integer.parseInt(RemoteDatabaseType.PROPERTY_DETAILS.name),
                                                 update.getVersion());

                if (shouldUpdate) {
                    LogWrap.d("Updating Layer database");

                    onProcessLayerDatabase(uuid);
                }

                break;
            }
        }

        return true;
    }

    @VisibleForTesting
    protected void onProcessLayerDatabase(@NonNull String uuid) throws PropertyDetailsException {
        ArrayMap<String, String> headers = new ArrayMap<String, String>();
        // Sends the layer UUID to the service so the download is tied to this layer.
        headers.put("Smpk-PropertyUUID", uuid);

        File propertyDetailsFile = getBootstrapSourceModule()
                .onGetDatabase(getService(), RemoteDatabaseType.PROPERTY_DETAILS, headers);

        // A null, missing or zero-length file stops processing here with a localized
        // PropertyDetailsException.
        if (propertyDetailsFile == null
                || !propertyDetailsFile.exists()
                || propertyDetailsFile.length() <= 0) {
            LogWrap.e("Layer Database not available or corrupt.  Please verify"
                              + " web service base URL and application UUID.");
            throw new PropertyDetailsException(
                    getService().getString(R.string.appframe__core__error_application_details));
        }

        LogWrap.d("propertyDetailsFile = " + propertyDetailsFile.getAbsolutePath());

        /*
        * Processes the property details SQLite database into content provider operations.
        */
        SQLiteDatabase db
                = SQLiteDatabase.openDatabase(propertyDetailsFile.getAbsolutePath(),
                                              null,
                                              SQLiteDatabase.OPEN_READWRITE);

        captureDatabaseVersion(uuid, db, RemoteDatabaseType.PROPERTY_DETAILS.getDatabaseInt());

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Fills operations from the open database; this must finish before the database is closed
        // below.
        getDynamicContentBootStrapHelper().onProcessDynamicContent(getService(),
                                                                   db,
                                                                   operations,
                                                                   false);

        // After this point only the in-memory operations list is used; the batch is applied after
        // the database is closed.
        db.close();

        onProcessBatchInsert(operations);
    }

    /*
    This will be the last step of our services job, inserting all parsed database
    data into the content provider.
    */
    @VisibleForTesting
    public void onProcessBatchInsert(ArrayList<ContentProviderOperation> operations) {
        // An empty list makes no storage call at all.
        if (operations.size() > 0) {
            try {
                LogWrap.d(operations.size() + " operations to insert.");

                //Apply all the operations in one batch.
                AppFrameworkManager.getInstance()
                                   .getStorage()
                                   .applyBatch(operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Class type that propagates the type of error in case of a failure when getting Property
     * Details Object from service.
     */
    public class PropertyDetailsException extends CommandException {

        /**
         * Being a non-static inner class, it can only be created with an enclosing
         * LayerDetailsCommand instance, as onProcessLayerDatabase does.
         */
        public PropertyDetailsException(String detailMessage) {
            super(detailMessage);
        }
    }
}
