/*
 * Wraps another cursor and reports one extra row, reserved for an ad, at the position equal to
 * mFrequency. Every later row is shifted down by one. Moves are translated onto the wrapped
 * cursor, and each column getter reads from that cursor's current row.
 */
package com.dorvofen.appframework.directory.adapter;

import android.database.AbstractCursor;
import android.database.Cursor;

import com.dorvofen.appframework.core.util.LogWrap;

public class MaaSAdsInjectorCursor extends AbstractCursor {

    private Cursor mCursor;
    private String mZoneId;
    private int mFrequency = 0;

    public MaaSAdsInjectorCursor(String zoneId, int frequency, Cursor cursor) {
        mCursor = cursor;
        mZoneId = zoneId;
        mFrequency = frequency;
    }

    /**
     * True only for the single position equal to mFrequency, and only when there is a wrapped
     * cursor, the frequency is non-negative and the position is not -1.
     */
    public boolean isAd(int position) {
        return ((mCursor != null) && (mFrequency >= 0) && (position != -1) && (mFrequency == position));
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        LogWrap.d("oldPosition: " + oldPosition + " newPosition: " + newPosition);
        // With a frequency of 3, position 3 is the ad slot and leaves the wrapped cursor where it
        // was. Position 5 moves the wrapped cursor to 4, and position 2 moves it to 2.
        return (isAd(newPosition)) ? true :
                ((newPosition > mFrequency) ? mCursor.moveToPosition(newPosition - 1) : mCursor.moveToPosition(newPosition));
    }

    @Override
    public int getCount() {
        // One more than the wrapped count to make room for the ad row; for example, 10 rows become
        // 11. The count is zero when there is no wrapped cursor.
        return (mCursor) != null ? (mCursor.getCount() + 1) : 0;
    }


    @Override
    public String[] getColumnNames() {
        return mCursor.getColumnNames();
    }

    @Override
    public String getString(int column) {
        return mCursor.getString(column);
    }

    @Override
    public short getShort(int column) {
        return mCursor.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return mCursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return mCursor.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return mCursor.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return mCursor.getDouble(column);
    }

    @Override
    public boolean isNull(int column) {
        return mCursor.isNull(column);
    }

    /**
     * Closing this cursor also closes the wrapped one.
     */
    @Override
    public void close() {
        super.close();
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
