package com.dorvofen.appframework.map.fragment.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A linear layout manager that, with auto-measure turned off, makes its list as tall as its rows
 * (within what the parent allows and no less than the list's minimum height), for lists inside
 * dialogs.
 */
public class RecyclerLayoutManager extends LinearLayoutManager {

    public RecyclerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // With auto-measure on, the stock measuring is used unchanged.
        if (isAutoMeasureEnabled()) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < state.getItemCount(); i++) {
            // Every item is created and measured here, so the cost grows with the item count.
            View row = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) row.getLayoutParams();
            // Rows get the list's width less padding and margins, and an unspecified height, so
            // each reports its natural height.
            row.measure(getChildMeasureSpec(width, View.MeasureSpec.EXACTLY,
                    getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin,
                    params.width, canScrollHorizontally()),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // The row is handed back so layout can reuse it.
            recycler.recycleView(row);
        }
        // If the rows total 900 px under AT_MOST 600 or EXACTLY 600, the height is 600. An
        // UNSPECIFIED spec keeps 900.
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        // The width is the spec's size whatever its mode.
        setMeasuredDimension(width, Math.max(height, getMinimumHeight()));
    }
}
