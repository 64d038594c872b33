/*
 * Stand-in for SQLCipher for Android (net.sqlcipher): hands on to android.database.sqlite, no
 * encryption.
 */
package net.sqlcipher.database;

/**
 * A SQLite error, as thrown by {@link SQLiteDatabase} and {@link SQLiteOpenHelper}.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message) {
        super(message);
    }
}
