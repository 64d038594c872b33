/*
 * Collects column names and rows, then turns them into a MatrixCursor, a MergeCursor of one-row
 * cursors, or an array of one-row cursors. Columns live in one insertion-ordered set shared with
 * every RowBuilder, so setting a value for a new column adds that column for all rows. The column
 * list is frozen on the first build or buildArray, and each row can be turned into values only
 * once, so a builder with rows can be built a single time; a second build throws.
 */
package com.dorvofen.appframework.core.util;

import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A helper class that will build a MatrixCursor object.
 *
 */
public class MatrixCursorBuilder {
    private String[] mColumnNames;
    private boolean mBuildAsMergeCursor = false;
    private final ArrayList<RowBuilder> mPendingRows = new ArrayList<>();
    private final Set<String> mPendingColumnNames;

    public MatrixCursorBuilder(String[] columnNames) {
        // LinkedHashSet keeps first-seen order and drops duplicate names, so ["a","b","a"] gives
        // columns a, b.
        mPendingColumnNames = new LinkedHashSet<>(Arrays.asList(columnNames));
    }

    public MatrixCursorBuilder(Cursor cloneCursor) {
        this(cloneCursor.getColumnNames());
    }

    public static MatrixCursorBuilder from(Cursor cloneCursor) {
        return new MatrixCursorBuilder(cloneCursor);
    }

    public MatrixCursorBuilder columns(Collection<String> columns) {
        return columns(columns.toArray(new String[columns.size()]));
    }

    public MatrixCursorBuilder columns(String... columns) {
        for (String column : columns) {
            mPendingColumnNames.add(column);
        }
        return MatrixCursorBuilder.this;
    }

    public RowBuilder row() {
        RowBuilder tempRowBuilder = new RowBuilder();
        mPendingRows.add(tempRowBuilder);
        return tempRowBuilder;
    }

    private void finalizeColumnNames() {
        // The snapshot is taken once; later builds reuse this array.
        if (mColumnNames == null) {
            mColumnNames = mPendingColumnNames.toArray(new String[mPendingColumnNames.size()]);
        }
    }

    /**
     * This will build the return Cursor as a MergeCursor
     */
    public MatrixCursorBuilder asMergeCursor() {
        this.mBuildAsMergeCursor = true;
        return MatrixCursorBuilder.this;
    }

    public Cursor build() {
        finalizeColumnNames();

        AbstractCursor retVal;
        // Without rows the merge option is ignored and an empty MatrixCursor with the columns is
        // returned.
        if (this.mBuildAsMergeCursor && !mPendingRows.isEmpty()) {
            Cursor[] cursorsNeedingMerge = new Cursor[mPendingRows.size()];
            int count = -1;
            for (RowBuilder pendingRow : mPendingRows) {
                MatrixCursor retVal2 = new MatrixCursor(mColumnNames);
                retVal2.addRow(pendingRow.getContentValues());
                // Pre-increment starts the index at 0, filling the slots in row order.
                cursorsNeedingMerge[++count] = retVal2;
            }
            retVal = new MergeCursor(cursorsNeedingMerge);
        } else {
            retVal = new MatrixCursor(mColumnNames);
            for (RowBuilder pendingRow : mPendingRows) {
                ((MatrixCursor)retVal).addRow(pendingRow.getContentValues());
            }
        }
        return retVal;
    }

    /**
     * Returns one single-row cursor per row, in the order the rows were added, or an empty array
     * when there are none.
     */
    public Cursor[] buildArray() {
        finalizeColumnNames();

        Cursor[] retVal = new Cursor[mPendingRows.size()];
        int count = -1;
        for (RowBuilder pendingRow : mPendingRows) {
            MatrixCursor retVal2 = new MatrixCursor(mColumnNames);
            retVal2.addRow(pendingRow.getContentValues());
            retVal[++count] = retVal2;
        }
        return retVal;
    }

    public class RowBuilder {
        private HashMap<String, String> mPendingValues = null;
        private String[] mRawContentValues;

        RowBuilder() {
            mPendingValues = new HashMap<>();
        }

        public RowBuilder valueForColumn(String column, Object value) {
            // String.valueOf stores every value as text, so a null value becomes the string
            // "null"; setting the same column again overwrites the earlier value.
            mPendingValues.put(column, String.valueOf(value));
            // ensure that the column exists
            mPendingColumnNames.add(column);
            return RowBuilder.this;
        }

        public RowBuilder cloneFromCursor(Cursor c) {
            // Reads the cursor's current row, so the caller must have moved it to a valid position
            // first.
            for (int i = 0; i < c.getColumnNames().length; i++) {
                valueForColumn(c.getColumnNames()[i], c.getString(i));

            }
            return RowBuilder.this;
        }

        public Object[] getContentValues() {
            if (mRawContentValues == null) {
                // Columns this row never set get "", so with columns a, b, c and only c set to 1,
                // the row becomes ["", "", "1"].
                for (String columnName : MatrixCursorBuilder.this.mPendingColumnNames) {
                    if (!mPendingValues.containsKey(columnName)) {
                        // We need to initialize this value as "" to avoid cast exceptions when querying the MatrixCursor.
                        mPendingValues.put((columnName), "");
                    }
                }
                mRawContentValues = new String[MatrixCursorBuilder.this.mPendingColumnNames.size()];
                // Iterator used to run through Set to preserve order.
                Iterator itr = MatrixCursorBuilder.this.mPendingColumnNames.iterator();
                int count = 0;
                while (itr.hasNext()) {
                    mRawContentValues[count++] = mPendingValues.get((String)itr.next());
                }
            } else {
                // The cached array marks the row as built; a second call, for example from calling
                // build twice, ends here.
                throw new RuntimeException("getContentValues can't be called on a row that has already been built.");
            }
            return mRawContentValues;
        }
    }
}
