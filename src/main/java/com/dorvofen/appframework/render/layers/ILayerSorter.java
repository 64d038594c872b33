package com.dorvofen.appframework.render.layers;

import android.database.Cursor;
import android.support.annotation.StringRes;

/**
 * Strategy for ordering layer location lists: adds to a query's sort order, can reorder the
 * result, and names the title and extra columns.
 */
public interface ILayerSorter {

    /**
     * @return the resource for the name of the sorter.
     */
    @StringRes
    int getNameResourceId();

    /**
     * This allows sorting a cursor after a query to
     * maintain expected sorting order.
     *
     * @param cursor the cursor to sort.
     * @return the sorted cursor.
     */
    Cursor sortCursor(Cursor cursor);

    /**
     * @param original the original sort order.
     * @return the new value for the sortOrder that will be used in a query.
     */
    String getSortOrder(String original);

    /**
     * @return the column name of the layer locations to use as a title.
     */
    String getTitleColumn();

    /**
     * @return the column name of the layer locations to use as an extra.
     */
    String getExtraColumn();
}
