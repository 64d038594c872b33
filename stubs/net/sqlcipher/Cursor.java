/*
 * Stand-in for SQLCipher for Android (net.sqlcipher): the served package holds only Android-native
 * libraries that can't load on the JVM. This stand-in hands on to android.database.sqlite and does
 * NO encryption: the database is a plain SQLite file.
 */
package net.sqlcipher;

/**
 * A cursor over the rows of a query; the same as {@link android.database.Cursor}.
 */
public interface Cursor extends android.database.Cursor {
}
