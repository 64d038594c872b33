/*
 * Opens one encrypted SQLCipher database per environment and app id, and lets modules register
 * their own tables in it. Its own onCreate creates only the Modules registry table. registerHelper
 * compares a module's stored version with helper.getVersion() inside a transaction. A missing row
 * (-1) makes it run helper.onCreate and insert a row; a different version makes it run
 * helper.onUpgrade and update the row; an equal version changes nothing. The no-argument database
 * getters pass the derived key, so callers never handle it.
 */
package com.dorvofen.locationmessaging.internal.database;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.locationmessaging.internal.entities.Config;
import com.dorvofen.locationmessaging.log.Logging;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SQLiteDatabaseManagerImpl extends SQLiteOpenHelper implements SQLiteDatabaseManager {

    public static final String TAG = SQLiteDatabaseManagerImpl.class.getSimpleName();

    private static final int VERSION = 1;

    /**
     * For app id 42 this yields "locationmessaging-<environment>-42.db".
     */
    private static final String DB_FILENAME_FORMAT = "locationmessaging-%s-%d.db";

    private SQLiteDatabase mDatabase;
    private final String mEncryptionKey;
    private final String mDatabaseName;

    public SQLiteDatabaseManagerImpl(Context context, Config config) {
        super(context, String.format(Locale.US, DB_FILENAME_FORMAT,
                                     PwCoreSession.getInstance().getEnvironment(), config.appId()), null, VERSION);

        // Loads SQLCipher's native libraries, which must happen before this helper opens any
        // database.
        SQLiteDatabase.loadLibs(context);

        // The key is built only from build constants and the app id, so it comes out the same on
        // every launch on one device and the file can be reopened.
        String encryptionKey = String.format(Locale.US, "%s-%s-%s-%d",
                                             Build.BRAND, Build.MANUFACTURER, Build.MODEL, config.appId());

        String encodedKey = "";
        try {
            // Base64.DEFAULT appends a line break, and that break becomes part of the key.
            // Changing the flags would change the key, and existing files could no longer be
            // opened.
            encodedKey = Base64.encodeToString(encryptionKey.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            PwLog.e(TAG, "Failed to base64 encode encryption key");
        }

        // Fall back to the plain key when encoding failed
        if (encodedKey.isEmpty()) {
            mEncryptionKey = encryptionKey;
        } else {
            mEncryptionKey = encodedKey;
        }

        // Gives the same string that was passed to super, because %s calls toString anyway.
        // getDatabaseFileName returns it.
        mDatabaseName = String.format(Locale.US, DB_FILENAME_FORMAT,
                                      PwCoreSession.getInstance().getEnvironment().toString(), config.appId());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        ModuleDatabaseHelper.init(db);
    }

    /**
     * Runs only when VERSION rises. Module schemas are versioned separately through
     * registerHelper.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getDatabaseFileName() {
        return mDatabaseName;
    }

    @Override
    public void registerHelper(SQLiteDatabaseHelper helper) {
        Logging.d(TAG, "registerHelper() - Module name = " + helper.getName(), null);
        int installedVersion = -1;
        SQLiteDatabase db = null;
        try {
            // Opening may create the file and run onCreate, so the Modules table exists before the
            // lookup.
            db = getWritableDatabase();
            db.beginTransaction();
            installedVersion = ModuleDatabaseHelper.getInstalledModuleVersion(db, helper.getName());
            // A failed lookup also returns -1, so onCreate runs in that case too.
            if (installedVersion == -1) {
                helper.onCreate(db);
                ModuleDatabaseHelper.insertModule(db, helper);
            } else {
                // A lower helper version also takes this path; stored 3 with helper version 2
                // calls onUpgrade(db, 3, 2).
                if (installedVersion != helper.getVersion()) {
                    helper.onUpgrade(db, installedVersion, helper.getVersion());
                    ModuleDatabaseHelper.updateModule(db, helper);
                }
            }
            // Without this call, endTransaction rolls back both the helper's tables and the
            // registry row.
            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            // Only SQLiteException is caught here; other exceptions propagate after finally ends
            // the transaction.
            Logging.e(TAG, "Error getting installed module version. Error=" + ex.getMessage(), ex);
        } finally {
            // If getWritableDatabase itself threw, db is still null and no transaction was begun.
            if  (db != null) {
                if (db.isOpen()) {
                    db.endTransaction();
                }
            }
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase(mEncryptionKey);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(mEncryptionKey);
    }
}
