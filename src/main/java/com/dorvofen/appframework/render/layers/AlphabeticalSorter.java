/*
 * Sorts layer locations alphabetically by the name column through the query's ORDER BY clause, so
 * sortCursor hands the cursor back untouched; name serves as the title and address as the extra
 * column.
 */
package com.dorvofen.appframework.render.layers;

import android.database.Cursor;
import android.text.TextUtils;

import com.dorvofen.appframework.render.R;

/** Alphabetical {@link ILayerSorter} implementation. */
public class AlphabeticalSorter implements ILayerSorter {

    @Override
    public int getNameResourceId() {
        return R.string.appframe__render__alphabetical;
    }

    @Override
    public String getSortOrder(String original) {
        // Example: "distance ASC" becomes "distance ASC,name ASC", while null or "" becomes "name
        // ASC".
        String alphabeticalOrder = "name ASC";
        if (!TextUtils.isEmpty(original)) {
            original += "," + alphabeticalOrder;
        } else {
            original = alphabeticalOrder;
        }
        return original;
    }

    @Override
    public Cursor sortCursor(Cursor cursor) {
        return cursor;
    }

    @Override
    public String getTitleColumn() {
        return "name";
    }

    @Override
    public String getExtraColumn() {
        return "address";
    }
}
