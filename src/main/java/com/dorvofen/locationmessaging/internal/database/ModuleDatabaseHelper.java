/*
 * Keeps a registry table of module names and schema versions inside a caller-supplied SQLCipher
 * database; none of these methods opens or closes it. init creates the table, and the other
 * methods insert, update, delete, read or test a row by module name. insertModule runs only when
 * checkIfModuleExists finds no row, and updateModule only when it finds one. Every method catches
 * SQLiteException, logs it and returns a sentinel instead of throwing: -1 from insert and version
 * lookup, 0 from update and delete, false from the existence check.
 */
package com.dorvofen.locationmessaging.internal.database;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.log.Logging;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

final class ModuleDatabaseHelper {

    static final String TAG = ModuleDatabaseHelper.class.getSimpleName();

    static void init(@NonNull SQLiteDatabase db) {
        try {
            // The statement has no IF NOT EXISTS, so running it against an existing table throws;
            // that exception is logged and swallowed here.
            db.execSQL(ModulesContract.SQL_CREATE);
        } catch (SQLiteException ex) {
            Logging.e(TAG, "Error executing sql statement. Sql=" + ModulesContract.SQL_CREATE + ". Error message=" +
                    ex.getMessage(), ex);
        }
    }

    /**
     * Returns the new row id, or -1 when module is null, the name is already registered, or the
     * insert fails.
     */
    static long insertModule(@NonNull SQLiteDatabase db, @NonNull SQLiteDatabaseHelper module) {
        long result = -1;
        // @NonNull is not enforced at runtime, so null is still checked.
        if (module == null) {
            Logging.w(TAG, "Module is null", null);
        } else {
            // The table has no unique constraint on Name, so only this check stops duplicate rows
            // for one module.
            if (!checkIfModuleExists(db, module.getName())) {
                try {
                    ContentValues values = new ContentValues();
                    values.put(ModulesContract.COLUMN_NAME, module.getName());
                    values.put(ModulesContract.COLUMN_VERSION, module.getVersion());
                    result = db.insert(ModulesContract.NAME, null, values);
                } catch (SQLiteException ex) {
                    Logging.e(TAG, "Error while inserting module. Error=" + ex.getMessage(), ex);
                }
            }
        }
        return result;
    }

    /**
     * Returns the number of rows changed, or 0 when module is null, the name is unregistered, or
     * the update fails.
     */
    static int updateModule(@NonNull SQLiteDatabase db, @NonNull SQLiteDatabaseHelper module) {
        int result = 0;
        if (module == null) {
            Logging.w(TAG, "Module is null", null);
        } else {
            if (checkIfModuleExists(db, module.getName())) {
                try {
                    ContentValues values = new ContentValues();
                    values.put(ModulesContract.COLUMN_NAME, module.getName());
                    values.put(ModulesContract.COLUMN_VERSION, module.getVersion());
                    // Matches rows by bound name and writes the name back unchanged, so in effect
                    // only Version changes.
                    result = db.update(ModulesContract.NAME, values,
                                       ModulesContract.COLUMN_NAME + "=?",
                                       new String[] { module.getName() });
                } catch (SQLiteException ex) {
                    Logging.e(TAG, "Error while updating module. Error=" + ex.getMessage(), ex);
                }
            }
        }
        return result;
    }

    /**
     * No existence check is needed, because deleting an absent name simply returns 0.
     */
    static int deleteModule(@NonNull SQLiteDatabase db, @NonNull String moduleName) {
        int result = 0;
        try {
            result = db.delete(ModulesContract.NAME,
                               ModulesContract.COLUMN_NAME + "=?",
                               new String[] { moduleName });
        } catch (SQLiteException ex) {
            Logging.e(TAG, "Error while deleting module. Error=" + ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * Returns -1 when the name is unregistered or the query fails. registerHelper treats both
     * cases as "not installed" and runs the helper's onCreate.
     */
    static int getInstalledModuleVersion(@NonNull SQLiteDatabase db, @NonNull String moduleName) {
        int result = -1;
        Cursor cursor = null;
        try {
            cursor = db.query(ModulesContract.NAME,
                              new String[] { ModulesContract.COLUMN_VERSION },
                              ModulesContract.COLUMN_NAME + "=?",
                              new String[] { moduleName },
                              null,
                              null,
                              null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // If duplicate rows exist, only the first row's version is read.
                    cursor.moveToFirst();
                    result = cursor.getInt(cursor.getColumnIndex(ModulesContract.COLUMN_VERSION));
                }
            }
        } catch (SQLiteException ex) {
            Logging.e(TAG, "Error while getting installed module version. Error=" + ex.getMessage(), ex);
            ex.printStackTrace();
        } finally {
            // Closing happens in finally, so the cursor is released on both the success and the
            // error path.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * An empty name returns false without a query. A null name throws NullPointerException at
     * isEmpty.
     */
    static boolean checkIfModuleExists(@NonNull SQLiteDatabase db, @NonNull String moduleName) {
        boolean result = false;
        if (!moduleName.isEmpty()) {
            Cursor cursor = null;
            try {
                // The null projection selects every column, but only the row count is used.
                cursor = db.query(ModulesContract.NAME,
                                  null,
                                  ModulesContract.COLUMN_NAME + "=?",
                                  new String[] { moduleName },
                                  null,
                                  null,
                                  null);
                if (cursor != null) {
                    if (cursor.getCount() >= 1) {
                        result = true;
                    }
                }
            } catch (SQLiteException ex) {
                Logging.e(TAG, "Error while checking if module exists. Error=" + ex.getMessage(), ex);
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    private ModuleDatabaseHelper() {
    }
}
