package com.dorvofen.appframework.core.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.provider.modules.AbsProviderTableModule;
import com.dorvofen.appframework.core.provider.modules.ContentTableModule;
import com.dorvofen.appframework.core.provider.modules.FlatTableTableModule;
import com.dorvofen.appframework.core.provider.modules.LayerTableModule;
import com.dorvofen.appframework.core.provider.modules.PageTableModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's content provider: one SQLite database whose tables are the registered table modules.
 * The layer, page, content and flat table modules are built in; other modules hand theirs to
 * {@link #addTableModule(AbsProviderTableModule)} while the framework starts, and
 * AppFrameworkManager then calls {@link #initializeCustomTableModules()}. A Uri is answered by the
 * module whose matcher ids it matches. Each table is created, or upgraded when its module's version
 * changed, the first time the database is used after its module was registered.
 */
public class CoreProvider extends ContentProvider {

    /** {@link #call(String, String, Bundle)} method that removes every row of every table. */
    public static final String METHOD_CLEAR = "clear";

    /**
     * The database's own version stays 1. Each table's version lives in VERSIONS_TABLE under its
     * table name, so every module upgrades on its own.
     */
    private static final String DATABASE_NAME = "appframework_core.db";
    private static final String VERSIONS_TABLE = "table_module_versions";
    private static final String VERSIONS_COLUMN_TABLE = "table_name";
    private static final String VERSIONS_COLUMN_VERSION = "version";

    /**
     * Set only at the end of onCreate, after the built-in and pending modules are registered.
     */
    private static CoreProvider sInstance;
    /**
     * Guarded by its own lock. Modules wait here until initializeCustomTableModules registers
     * them.
     */
    private static final List<AbsProviderTableModule> sCustomTableModules = new ArrayList<>();

    private final List<AbsProviderTableModule> mModules = new ArrayList<>();
    private final SparseArray<AbsProviderTableModule> mModulesByMatcherId = new SparseArray<>();
    /**
     * Modules whose table this process has already checked against VERSIONS_TABLE. A newly
     * registered module is checked at the next getDatabase.
     */
    private final Set<AbsProviderTableModule> mTablesReady = new HashSet<>();
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Matcher ids start at 1. NO_MATCH is -1, so an unknown Uri finds no module.
     */
    private int mLastMatcherId = 0;
    private String mAuthority;
    private SQLiteOpenHelper mOpenHelper;

    /**
     * @return the running provider, or null before the system created it.
     */
    public static CoreProvider getInstance() {
        return sInstance;
    }

    /**
     * Adds a table module; it is registered by the next {@link #initializeCustomTableModules()}.
     */
    public static void addTableModule(AbsProviderTableModule module) {
        synchronized (sCustomTableModules) {
            sCustomTableModules.add(module);
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The authority the provider is declared under; onCreate runs inside super.attachInfo.
        if (info != null) {
            mAuthority = info.authority;
        }
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        // When attachInfo brought no ProviderInfo, the authority comes from the string resource.
        if (mAuthority == null) {
            mAuthority = getContext().getString(R.string.appframe__core__authority);
        }
        // Nothing is opened here; the file is created or opened at the first getWritableDatabase.
        // Its onCreate makes only the versions table, and prepareTable makes the modules' tables.
        mOpenHelper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + VERSIONS_TABLE + " (" + VERSIONS_COLUMN_TABLE + " TEXT PRIMARY KEY, "
                        + VERSIONS_COLUMN_VERSION + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // One version so far.
            }
        };
        // Registration order decides the matcher ids: the built-in modules take the lowest ones
        // and custom modules follow.
        registerTableModule(new LayerTableModule());
        registerTableModule(new PageTableModule());
        registerTableModule(new ContentTableModule());
        registerTableModule(new FlatTableTableModule());
        // A provider created after the framework started (a host that makes providers on first
        // use) takes the modules added meanwhile.
        initializeCustomTableModules();
        sInstance = this;
        return true;
    }

    /**
     * Registers the modules added by {@link #addTableModule(AbsProviderTableModule)} since the last
     * call.
     */
    public void initializeCustomTableModules() {
        synchronized (sCustomTableModules) {
            for (AbsProviderTableModule module : sCustomTableModules) {
                registerTableModule(module);
            }
            // addTableModule waits on the same lock, so each pending module is registered exactly
            // once.
            sCustomTableModules.clear();
        }
    }

    private synchronized void registerTableModule(AbsProviderTableModule module) {
        // Each module gets a contiguous range of ids. After ids 1 to 3, a module registering two
        // Uris gets 4 and 5, and mLastMatcherId becomes 5. If a module returns less than its last
        // id, the next module reuses ids and replaces entries in mModulesByMatcherId.
        int firstId = mLastMatcherId + 1;
        mLastMatcherId = module.onCreate(mUriMatcher, mAuthority, firstId);
        for (int id = firstId; id <= mLastMatcherId; id++) {
            mModulesByMatcherId.put(id, module);
        }
        mModules.add(module);
    }

    /**
     * @return the database, with the table of every registered module created and up to date.
     */
    private synchronized SQLiteDatabase getDatabase() {
        // Tables are prepared here rather than at registration, so modules registered later still
        // get theirs. getWritableDatabase may create or open the file on the calling thread.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        for (AbsProviderTableModule module : mModules) {
            if (!mTablesReady.contains(module)) {
                prepareTable(db, module);
                mTablesReady.add(module);
            }
        }
        return db;
    }

    private void prepareTable(SQLiteDatabase db, AbsProviderTableModule module) {
        String[] args = {module.getTableName()};
        Cursor cursor = db.query(VERSIONS_TABLE, new String[] {VERSIONS_COLUMN_VERSION}, VERSIONS_COLUMN_TABLE + "=?",
                args, null, null, null);
        // -1 marks a table with no stored version, which onCreateTable then creates. A stored
        // version above or below the module's goes to onUpgradeTable.
        int storedVersion = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        if (storedVersion == module.getVersion()) {
            return;
        }
        // The table change and its version row commit together. If onCreateTable or onUpgradeTable
        // throws, neither is kept and the module is not marked ready, so the next getDatabase
        // tries again.
        db.beginTransaction();
        try {
            if (storedVersion < 0) {
                module.onCreateTable(db);
            } else {
                module.onUpgradeTable(db, storedVersion, module.getVersion());
            }
            ContentValues values = new ContentValues();
            values.put(VERSIONS_COLUMN_TABLE, module.getTableName());
            values.put(VERSIONS_COLUMN_VERSION, module.getVersion());
            // Replace keeps one version row for each table name.
            db.insertWithOnConflict(VERSIONS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @NonNull
    private AbsProviderTableModule getModule(Uri uri) {
        // match gives NO_MATCH (-1) for an unknown Uri; no module sits there, so the call throws.
        AbsProviderTableModule module = mModulesByMatcherId.get(mUriMatcher.match(uri));
        if (module == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return module;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AbsProviderTableModule module = getModule(uri);
        Cursor cursor = module.onQuery(getDatabase(), mUriMatcher, uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // Loaders of this cursor reload on notifyChange for the same Uri, which insert, update
            // and delete send.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Every module reports a directory type, even for a Uri that names one row.
        return "vnd.android.cursor.dir/vnd." + mAuthority + "." + getModule(uri).getModuleName();
    }

    /**
     * Inserts a row; when the module names a unique selection and a stored row matches it, that row
     * is updated instead.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        AbsProviderTableModule module = getModule(uri);
        SQLiteDatabase db = getDatabase();
        // An update is tried first only when the module gives a unique selection and all its args
        // are non-null. If that update changes no row, a new row is inserted.
        String uniqueSelection = module.getUniqueSelection();
        String[] uniqueArgs = uniqueSelection != null ? module.getUniqueSelectionArgs(values) : null;
        long id = -1;
        // The update changes every row that matches the selection, not just one; the returned id
        // is the first match's _id.
        if (uniqueSelection != null && uniqueArgs != null && !hasNull(uniqueArgs)
                && db.update(module.getTableName(), values, uniqueSelection, uniqueArgs) > 0) {
            Cursor cursor = db.query(module.getTableName(), new String[] {"_id"}, uniqueSelection, uniqueArgs,
                    null, null, null);
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        } else {
            // insert returns -1 when the row cannot be written, and the returned Uri then ends in
            // -1.
            id = db.insert(module.getTableName(), null, values);
        }
        // The module Uri is notified, not the row Uri that is returned.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private static boolean hasNull(String[] values) {
        for (String value : values) {
            if (value == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        AbsProviderTableModule module = getModule(uri);
        // Path segments after the module name do not narrow a delete; only the selection does. A
        // null selection removes every row of the table.
        int count = getDatabase().delete(module.getTableName(), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        AbsProviderTableModule module = getModule(uri);
        // As with delete, only the selection picks the rows, whatever the Uri's path.
        int count = getDatabase().update(module.getTableName(), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Applies the operations in one transaction: all of them, or none if one fails.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The operations reach insert, update and delete on this same database, so their work
        // nests in this transaction. If any operation throws, nothing is marked successful and
        // everything rolls back.
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // Other methods go to ContentProvider's default.
        if (METHOD_CLEAR.equals(method)) {
            clear();
            return null;
        }
        return super.call(method, arg, extras);
    }

    /**
     * Removes every row of every registered table.
     */
    public void clear() {
        // Only the registered modules' tables are emptied. VERSIONS_TABLE keeps its rows, so no
        // table is recreated, and AUTOINCREMENT keeps counting _ids from the old highest.
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (AbsProviderTableModule module : mModules) {
                db.delete(module.getTableName(), null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(
                new Uri.Builder().scheme("content").authority(mAuthority).build(), null);
    }
}
