package com.dorvofen.appframework.core.service.command;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.VisibleForTesting;

import com.dorvofen.appframework.commandintentservice.AbsIntentServiceCommand;
import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.bootstrap.BootstrapSource;
import com.dorvofen.appframework.core.service.AppFrameworkService;

/**
 * Base for this service's commands. It gives typed access to the owning AppFrameworkService and a
 * lazily cached BootstrapSource.
 */
public abstract class AppFrameworkCommand extends AbsIntentServiceCommand {

    /**
     * Internal cached instance of the bootstrap source module.
     */
    private BootstrapSource mCachedBootstrapSourceModule;

    /**
     * @return The service associated with this command.
     */
    @Override
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public AppFrameworkService getService() {
        // The cast assumes every command in this hierarchy runs inside AppFrameworkService.
        return (AppFrameworkService) super.getService();
    }


    @Deprecated
    public void captureDatabaseVersion(SQLiteDatabase db) {
        // Only the first Metadata row is read.
        Cursor versionCursor = db.query("Metadata", null, null, null, null, null, null, null);
        if (versionCursor != null && versionCursor.moveToFirst()) {
            int metadataVersion = versionCursor.getInt(versionCursor.getColumnIndex("Version"));
            int metadataDataType = versionCursor.getInt(versionCursor.getColumnIndex("DBType"));
            // A DBType of 0 is recorded as type 1 instead.
            if (metadataDataType == 0) {
                metadataDataType = 1;
            }
            // The cursor is closed only when it has a first row; an empty cursor is left open.
            versionCursor.close();
            AppFrameworkManager.getInstance().getDatabaseVersionManager().setVersionForDatabase(metadataDataType, metadataVersion);
        }
    }

    @Deprecated
    protected void captureDatabaseVersion(SQLiteDatabase db, int type) {
        // Records the version with a null layer UUID, meaning a database that is not tied to a
        // layer.
        captureDatabaseVersion(null, db, type);
    }

    /**
     * Records the version stored in the database's metadata for the given uuid and database type.
     *
     * @param layerUUID
     * @param db
     * @param type
     */
    protected void captureDatabaseVersion(String layerUUID, SQLiteDatabase db, int type) {
        Cursor versionCursor = db.query("Metadata", null, null, null, null, null, null, null);
        if (versionCursor != null && versionCursor.moveToFirst()) {
            // Stays at -1 when the Version column is missing, and that -1 is still recorded as the
            // version.
            int metadataVersion = -1;
            try {
                metadataVersion = versionCursor.getInt(versionCursor.getColumnIndexOrThrow("Version"));
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
            versionCursor.close();
            AppFrameworkManager.getInstance().getDatabaseVersionManager().setVersionForDatabase(layerUUID, type, metadataVersion);
        }
    }

    /**
     * @return Convenience method that returns an instance of the current registered bootstrap source module,
     * or {@code null} if no module implements it.
     */
    public BootstrapSource getBootstrapSourceModule() {
        // Check to see if we have a cached bootstrap source module.
        if (mCachedBootstrapSourceModule == null) {
            AbsAppFrameworkModule bootstrapSourceModule = AppFrameworkManager.getInstance().getModuleThatImplements(BootstrapSource.class);
            // A null lookup is not cached, so the next call looks the module up again.
            if (bootstrapSourceModule != null) {
                mCachedBootstrapSourceModule = (BootstrapSource) bootstrapSourceModule;
            }
        }
        return mCachedBootstrapSourceModule;
    }
}
