/*
 * Configures a directory module whose data lives in two core-provider tables. At init it registers
 * those tables and a download command. It then maps each abstract column hook of the base module
 * to a fixed column name. The list loader queries the directory table with no projection or sort
 * order, so every column those hooks read is present in its cursor.
 */
package com.dorvofen.appframework.directory;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.provider.CoreProvider;
import com.dorvofen.appframework.core.provider.modules.CoreProviderContract;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.directory.data.appbuilder.DirectoryDownloadCommand;
import com.dorvofen.appframework.directory.data.appbuilder.provider.DirectoryCategoryTableModule;
import com.dorvofen.appframework.directory.data.appbuilder.provider.DirectoryTableModule;

import java.util.Locale;

/**
 * This is the primary class for configuring the directory module.
 */
public class AppBuilderDirectoryModule extends BaseDirectoryModule implements AbsAppFrameworkModule.DirectoryQueryProvider {
    /**
     * Registers both table modules with the shared core provider and installs the download command
     * with the service, so the provider can serve these tables and the service can fill them.
     */
    @Override
    public void init() {
        // Register abs handler into core provider
        CoreProvider.addTableModule(new DirectoryCategoryTableModule());
        CoreProvider.addTableModule(new DirectoryTableModule());

        AppFrameworkService.installCommand(new DirectoryDownloadCommand());
    }

    @Override
    public String onGetFilterColumn() {
        // The filter uses the same column that supplies the detail subheader.
        return "subtitle";
    }

    @Override
    public String onGetDetailHeader(Context context, Cursor cursor) {
        // Each getter looks its column up by name on every call, so the cursor must come from a
        // query that includes the column, such as the all-columns loader below.
        return cursor.getString(cursor.getColumnIndex("name"));
    }

    @Override
    public String onGetDetailSubheader(Context context, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("subtitle"));
    }

    @Override
    public String onGetItemImage(Context context, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("detail_image"));
    }

    @Override
    public String onGetItemThumbnail(Context context, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("thumbnail"));
    }

    @Override
    public String onGetDirectoryItemId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("directory_item_id"));
    }

    @Override
    public String onGetBuildingId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("building_id"));
    }

    @Override
    public String onGetPoiId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("poi"));
    }

    /*
     * Queries the single directory table of the core provider.
     */
    @Override
    public Loader<Cursor> onCreateDirectoryCursorLoader(Context context, String selection,
                                                        String[] selectionArgs) {
        // A null projection selects every column and a null sort order leaves ordering to the
        // provider. The path segment is "directory", lowercased with a fixed locale, under the
        // configured core authority.
        return new CursorLoader(
                context,
                CoreProviderContract.getContentUri(AppFrameworkManager.getInstance().getCoreAuthority(),
                        "Directory".toLowerCase(Locale.US)),
                null,
                selection,
                selectionArgs,
                null);
    }
}
