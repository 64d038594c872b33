/*
 * Stand-in for SQLCipher for Android (net.sqlcipher): the served package holds only Android-native
 * libraries that can't load on the JVM. This stand-in hands on to android.database.sqlite and does
 * NO encryption: the password is accepted and ignored, and the database is a plain SQLite file.
 */
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens, creates and upgrades a database, as Android's SQLiteOpenHelper does.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper mHelper;
    private SQLiteDatabase mWrapped;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory is ignored, so Android's default cursors are made; SQLCipher's helper hands
        // the factory to the database it opens.
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * @param password the encryption key; ignored, nothing is encrypted
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        try {
            return wrap(mHelper.getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteDatabase.wrap(e);
        }
    }

    /**
     * @param password the encryption key; ignored, nothing is encrypted
     */
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        try {
            return wrap(mHelper.getReadableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteDatabase.wrap(e);
        }
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (mWrapped == null || !mWrapped.wraps(db)) {
            mWrapped = new SQLiteDatabase(db);
        }
        return mWrapped;
    }
}
