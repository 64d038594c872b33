/*
 * Stand-in for the SectionCursorAdapter library (com.twotoasters), which no registry serves: a
 * CursorAdapter that puts a section header row before each run of rows of the same section.
 */
package com.twotoasters.sectioncursoradapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionCursorAdapter extends CursorAdapter {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater mLayoutInflater;
    /** For each list position: the cursor row, or -1 - the section's index for a header. */
    private final List<Integer> mPositions = new ArrayList<>();
    private final List<Object> mSections = new ArrayList<>();

    public SectionCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mLayoutInflater = LayoutInflater.from(context);
        buildSections(c);
    }

    protected abstract Object getSectionFromCursor(Cursor cursor);

    protected abstract View newSectionView(Context context, Object section, ViewGroup parent);

    protected abstract void bindSectionView(View view, Context context, int position, Object section);

    protected abstract View newItemView(Context context, Cursor cursor, ViewGroup parent);

    protected abstract void bindItemView(View view, Context context, Cursor cursor);

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    private void buildSections(Cursor cursor) {
        mPositions.clear();
        mSections.clear();
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        Object last = null;
        do {
            Object section = getSectionFromCursor(cursor);
            if (mSections.isEmpty() || !section.equals(last)) {
                mSections.add(section);
                mPositions.add(-mSections.size());
                last = section;
            }
            mPositions.add(cursor.getPosition());
        } while (cursor.moveToNext());
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        buildSections(newCursor);
        return super.swapCursor(newCursor);
    }

    public boolean isSection(int position) {
        return mPositions.get(position) < 0;
    }

    /**
     * @return the index of the section that the list position belongs to
     */
    public int getSectionForPosition(int position) {
        for (int i = position; i >= 0; i--) {
            if (mPositions.get(i) < 0) {
                return -mPositions.get(i) - 1;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return mPositions.size();
    }

    @Override
    public Object getItem(int position) {
        if (isSection(position)) {
            return mSections.get(getSectionForPosition(position));
        }
        return super.getItem(mPositions.get(position));
    }

    @Override
    public long getItemId(int position) {
        return isSection(position) ? -position - 1 : super.getItemId(mPositions.get(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (isSection(position)) {
            Object section = getItem(position);
            View view = convertView != null ? convertView : newSectionView(context, section, parent);
            bindSectionView(view, context, position, section);
            return view;
        }
        Cursor cursor = getCursor();
        cursor.moveToPosition(mPositions.get(position));
        View view = convertView != null ? convertView : newItemView(context, cursor, parent);
        bindItemView(view, context, cursor);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return newItemView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindItemView(view, context, cursor);
    }
}
