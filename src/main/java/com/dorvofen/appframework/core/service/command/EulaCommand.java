/*
 * Fetches the EULA database from the bootstrap source and stores the text from the first column of
 * the Data table's first row in the framework manager. It also records the database's version with
 * no layer UUID, through the inherited two-argument captureDatabaseVersion.
 */
package com.dorvofen.appframework.core.service.command;

import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.util.LogWrap;

import java.io.File;

public class EulaCommand extends AppFrameworkCommand {

    public static final String COMMAND = "get_eula";

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    @Override
    public boolean onProcessCommand(Bundle extras) throws CommandException {

        // Fetch the eula database file.
        File eulaSqlFile = getBootstrapSourceModule().onGetDatabase(getService(), RemoteDatabaseType.EULA, null);
        // A null, missing or empty file stops the command with an exception, so the flow cannot go
        // on without EULA text. The exception reuses the application-details error string.
        if (eulaSqlFile == null || !eulaSqlFile.exists() || eulaSqlFile.length() <= 0) {
            LogWrap.e("Unable to retrieve EULA for application.");
            // We're not going to let them page through without agreeing to the EULA.
            throw new EulaCommandException(getService().getString(R.string.appframe__core__error_application_details));
        }

        boolean success;
        // Pull the eula value from the downloaded database.
        try {
            SQLiteDatabase eulaDatabase = SQLiteDatabase.openDatabase(eulaSqlFile.getAbsolutePath(),
                    null, SQLiteDatabase.OPEN_READWRITE);

            // Reads the Data table with no filter.
            Cursor eulaCursor = eulaDatabase.query("Data", null, null, null, null, null, null);
            if (eulaCursor != null && eulaCursor.moveToFirst()) {
                // Only column 0 of the first row is read. If the table has no rows, the stored
                // EULA stays unchanged, but the version below is still recorded.
                String eulaText = eulaCursor.getString(0);
                AppFrameworkManager.getInstance().setEULA(eulaText);
                eulaCursor.close();
            }
            captureDatabaseVersion(eulaDatabase, RemoteDatabaseType.EULA.getDatabaseInt());

            // Complete database iteration.
            eulaDatabase.close();
            // Reached after the database is read, even when no EULA row was found.
            success = true;
        } catch (SQLiteCantOpenDatabaseException sqlitecode) {
            // Only a failure to open is turned into false. Other SQLite exceptions are not caught
            // here and reach the caller.
            sqlitecode.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Simple class to indicate that an error occurred during {@code EulaCommand} execution.
     */
    public class EulaCommandException extends CommandException {
        public EulaCommandException(String detailMessage) {
            super(detailMessage);
        }
    }
}
