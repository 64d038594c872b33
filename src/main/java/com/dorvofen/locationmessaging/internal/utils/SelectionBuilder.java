/*
 * Accumulates a table name plus an AND-joined selection with its arguments, then hands them to the
 * database's query, update or delete. The builder keeps its state after each call, so reusing one
 * instance adds clauses to those already there.
 */
package com.dorvofen.locationmessaging.internal.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the table and selection of a query, update or delete; each where clause is joined to
 * the earlier ones with AND, and its arguments are passed as parameters.
 */
public class SelectionBuilder {

    private String mTable;
    /**
     * The selection text and the argument list grow together, keeping the arguments in placeholder
     * order.
     */
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();

    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * Adds a clause, with the values of its "?" placeholders.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        // An empty clause is skipped, so optional filters can be passed unconditionally; giving
        // arguments without a clause throws.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        // Parentheses keep an OR inside a clause from mixing with its neighbours. For example,
        // where("a=? OR b=?", "1", "2").where("c=?", "3") gives "(a=? OR b=?) AND (c=?)" with
        // arguments [1, 2, 3].
        mSelection.append('(').append(selection).append(')');
        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(table(), columns, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table(), values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table(), getSelection(), getSelectionArgs());
    }

    private String table() {
        // Fails before the database is touched when no table was set.
        if (mTable == null) {
            throw new IllegalStateException("Table not specified");
        }
        return mTable;
    }

    private String getSelection() {
        // A null selection matches every row, so delete with no where clauses removes the whole
        // table.
        return mSelection.length() > 0 ? mSelection.toString() : null;
    }

    private String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[0]);
    }
}
