/*
 * Merges several cursors into one read-only view sorted by one column's string value. The
 * constructor reads every row of each non-null cursor once, recording where the row lives and what
 * its key is, then sorts those records. onMove later points mCurrent at the source cursor of the
 * requested position and moves it there, and every getter reads from mCurrent. The column names of
 * the first non-null cursor stand for all of them, and close also closes each source cursor.
 */
package com.dorvofen.appframework.core.util;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Joins several cursors with the same columns into one, ordered ascending by the string value of
 * one column (nulls first). Used to sort rows on a column the database does not hold.
 */
public class SortCursor extends AbstractCursor {

    private final Cursor[] mCursors;
    private final String[] mColumnNames;
    /** Each entry is {cursor index, row position, key index}, in sorted order. */
    private final List<int[]> mRows = new ArrayList<>();
    private Cursor mCurrent;

    public SortCursor(Cursor[] cursors, String sortColumn) {
        mCursors = cursors;
        String[] columnNames = new String[0];
        final List<String> keys = new ArrayList<>();
        // The cursor index c is stored so onMove can find the source; null cursors add no rows but
        // keep their slot in mCursors.
        for (int c = 0; c < cursors.length; c++) {
            Cursor cursor = cursors[c];
            if (cursor == null) {
                continue;
            }
            if (columnNames.length == 0) {
                columnNames = cursor.getColumnNames();
            }
            int sortIndex = cursor.getColumnIndex(sortColumn);
            // moveToPosition returns false past the last row, which ends the loop; when the sort
            // column is missing, every key of this cursor is null.
            for (int row = 0; cursor.moveToPosition(row); row++) {
                mRows.add(new int[] {c, row, keys.size()});
                keys.add(sortIndex >= 0 ? cursor.getString(sortIndex) : null);
            }
        }
        mColumnNames = columnNames;
        // A stable sort keeps rows with equal values in their given order.
        Collections.sort(mRows, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                // Keys compare as strings with String.compareTo, so numbers held as text sort
                // character by character: "10" comes before "9", and the keys null, "b", "a" end
                // up as null, "a", "b".
                String left = keys.get(a[2]);
                String right = keys.get(b[2]);
                if (left == null) {
                    return right == null ? 0 : -1;
                }
                return right == null ? 1 : left.compareTo(right);
            }
        });
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // newPosition indexes the sorted list, and the row's stored cursor index and position lead
        // back to the source row.
        int[] row = mRows.get(newPosition);
        mCurrent = mCursors[row[0]];
        return mCurrent.moveToPosition(row[1]);
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public String[] getColumnNames() {
        return mColumnNames;
    }

    @Override
    public String getString(int column) {
        return mCurrent.getString(column);
    }

    @Override
    public short getShort(int column) {
        return mCurrent.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return mCurrent.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return mCurrent.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return mCurrent.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return mCurrent.getDouble(column);
    }

    @Override
    public byte[] getBlob(int column) {
        return mCurrent.getBlob(column);
    }

    @Override
    public int getType(int column) {
        return mCurrent.getType(column);
    }

    @Override
    public boolean isNull(int column) {
        return mCurrent.isNull(column);
    }

    @Override
    public void close() {
        super.close();
        for (Cursor cursor : mCursors) {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
