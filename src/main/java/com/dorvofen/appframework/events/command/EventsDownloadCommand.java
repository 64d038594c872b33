/*
 * Runs as the get_events sync command. It asks the bootstrap source module for the events database
 * file, opens it with SQLite, records its version and reads every Events row. Each row becomes an
 * insert operation placed after one delete of the provider's events URI. The delete and the
 * inserts go to the framework storage together in one applyBatch call.
 */
package com.dorvofen.appframework.events.command;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.persistance.ContentStorageUtil;
import com.dorvofen.appframework.core.service.command.AppFrameworkCommand;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.events.provider.EventsTableModule;
import com.dorvofen.appframework.events.provider.EventsTableModule.EventsContract;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads the events database of the current layer from the bootstrap source and replaces the
 * provider's events rows with its Events rows in a single batch.
 */
public class EventsDownloadCommand extends AppFrameworkCommand {
    /**
     * The name this command answers to through getSyncCommand.
     */
    public static final String COMMAND = "get_events";

    /**
     * The columns copied from the downloaded Events table; the source uses the provider's names.
     */
    private static final String[] COLUMNS = {
            EventsContract.COLUMN_NAME_EVENTID, EventsContract.COLUMN_NAME_NAME,
            EventsContract.COLUMN_NAME_DESCRIPTION, EventsContract.COLUMN_NAME_SUB_DISCRIPTION,
            EventsContract.COLUMN_NAME_DETAILS, EventsContract.COLUMN_NAME_THUUMBNAIL,
            EventsContract.COLUMN_NAME_IMAGEURL, EventsContract.COLUMN_NAME_STARTDATE,
            EventsContract.COLUMN_NAME_ENDDATE, EventsContract.COLUMN_NAME_START_TIME,
            EventsContract.COLUMN_NAME_END_TIME
    };

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    @Override
    public boolean onProcessCommand(Bundle args) throws CommandException {
        final File eventsFile = getBootstrapSourceModule().onGetDatabase(getService(),
                RemoteDatabaseType.PROPERTY_EVENTS, null);
        // A missing or empty file keeps the stored events.
        if (eventsFile == null || !eventsFile.exists() || eventsFile.length() == 0) {
            return true;
        }

        SQLiteDatabase db;
        try {
            // A file that cannot be opened as a database makes the command return false. No
            // operation has been built by then, so the stored events stay as they are.
            db = SQLiteDatabase.openDatabase(eventsFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            return false;
        }
        // The version is recorded before any rows are read, so it is captured even when the Events
        // table is empty.
        captureDatabaseVersion(db, RemoteDatabaseType.PROPERTY_EVENTS.getDatabaseInt());

        // The same wrapped URI serves both the delete and every insert.
        final Uri uri = ContentStorageUtil.onWrapUri(EventsTableModule.CONTENT_URI);
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Batch operations apply in list order, so all existing event rows are removed before the
        // downloaded rows go in. An Events table with no rows therefore leaves the provider empty.
        operations.add(ContentProviderOperation.newDelete(uri).build());
        Cursor cursor = db.query("Events", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            // Only the listed columns are copied, each read as a string. A column the downloaded
            // table lacks is left out of the values instead of being set to null.
            for (String column : COLUMNS) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    values.put(column, cursor.getString(index));
                }
            }
            operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
        }
        cursor.close();
        db.close();

        try {
            // The count includes the leading delete, so three downloaded rows log 4 operations.
            LogWrap.d(operations.size() + " operations to apply.");
            AppFrameworkManager.getInstance().getStorage().applyBatch(operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return true;
    }
}
