/*
 * Binds rows of a search-suggestion cursor to a name, a level line and an icon. The cursor must
 * carry the four column names declared here. newView inflates a row, and bindView fills it from
 * the cursor's current row. The view fields are shared scratch state that bindView refreshes from
 * the row being bound each time.
 */
package com.dorvofen.appframework.map.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.appframework.map.R;
import com.squareup.picasso.Picasso;

/**
 * CursorAdapter for search results auto-complete for poi entries.
 *
 */
public class SearchAdapter extends CursorAdapter {

    private Context mContext;
    private TextView mNameTextView;
    private TextView mLevelTextView;
    private ImageView mIconImageView;

    // Column names expected in the cursor
    public static final String SEARCH_QUERY_ID = "poi_id";
    public static final String SEARCH_QUERY_NAME = "poi_name";
    public static final String SEARCH_QUERY_LEVEL = "poi_level";
    public static final String SEARCH_QUERY_ICON_URL = "poi_icon_url";

    public SearchAdapter(Context context, Cursor c) {
        // Passing false turns off automatic requery, so the cursor is not requeried when its
        // content changes.
        super(context, c, false);
        mContext = context;

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.appframe__map__search_item, parent, false);
        // These fields only point at the latest inflated row, which is why bindView looks them up
        // again for whichever row it fills.
        mNameTextView = (TextView) view.findViewById(R.id.map__search_name);
        mLevelTextView = (TextView) view.findViewById(R.id.map__search_level);
        mIconImageView = (ImageView)view.findViewById(R.id.map__search_icon);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The ID is read but not needed to display a search query
        cursor.getString(cursor.getColumnIndex(SEARCH_QUERY_ID));
        String name = cursor.getString(cursor.getColumnIndex(SEARCH_QUERY_NAME));
        String level = cursor.getString(cursor.getColumnIndex(SEARCH_QUERY_LEVEL));
        String iconUrl = cursor.getString(cursor.getColumnIndex(SEARCH_QUERY_ICON_URL));
        // Bind to the views of the row being bound, which may be a recycled one
        mNameTextView = (TextView) view.findViewById(R.id.map__search_name);
        mLevelTextView = (TextView) view.findViewById(R.id.map__search_level);
        mIconImageView = (ImageView) view.findViewById(R.id.map__search_icon);
        mNameTextView.setText(name);
        // The level column's text is inserted into the same subtitle format the POI list uses.
        mLevelTextView.setText(context.getString(R.string.appframe__map__poi_subtitle_level, level));
        // load our bitmap
        if (iconUrl != null && !iconUrl.isEmpty()) {
            // With no URL no load is started, so the icon view keeps whatever it showed before.
            Picasso.with(mContext).load(iconUrl).into(mIconImageView);
        }
    }
}
