/*
 * Shows a list of points of interest sorted by name. Each row has a letter header above the first
 * row of each initial, a divider above every row but the first, and the point's icon and level.
 * The constructor sorts the caller's list in place once, and getView relies on that order by
 * comparing each row's first letter with the previous row's. Later changes to the list are not
 * re-sorted.
 */
package com.dorvofen.appframework.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.appframework.map.R;
import com.dorvofen.mapping.model.PointOptions;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists POIs sorted by name, with a section header for each new first letter.
 *
 */
public class PoiCursorAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PointOptions> mData;

    public PoiCursorAdapter(Context context, List<PointOptions> poiList) {
        mContext = context;
        mData = poiList;

        if (mData != null && mData.size() > 0) {
            // String.compareTo is case-sensitive, so uppercase initials sort before all lowercase
            // ones, as in Apple, Banana, apple.
            Collections.sort(mData, new Comparator<PointOptions>() {
                public int compare(PointOptions object1, PointOptions object2) {
                    // A null name is ordered as an empty name, matching how getView treats empty
                    // names.
                    return (object1.getName() == null ? "" : object1.getName())
                            .compareTo(object2.getName() == null ? "" : object2.getName());
                }
            });
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public PointOptions getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old state, so every visibility and text below is set on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.appframe__map__item_poi, parent, false);
        }

        final TextView poiTitle = (TextView) convertView.findViewById(R.id.textViewPOITitle);
        final TextView poiMeta = (TextView) convertView.findViewById(R.id.textViewPOIMeta);
        final ImageView imageViewPOI = (ImageView) convertView.findViewById(R.id.imageViewPOI);

        View sectionHeader = convertView.findViewById(R.id.appframe__map__poi_section);
        TextView sectionHeaderText = (TextView) sectionHeader.findViewById(R.id.textViewPOIListSectionTitle);

        final PointOptions point = getItem(position);

        String newSectionLetter = null;
        // Null or empty names get no section letter and never show a header.
        if(!TextUtils.isEmpty(point.getName())) {
            newSectionLetter = point.getName().substring(0, 1);
        }

        // Add the section header to new sections
        if(position == 0 && !TextUtils.isEmpty(point.getName())) {
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeaderText.setText(newSectionLetter);
        } else if(position > 0 && newSectionLetter != null) {
            String previousName = getItem(position - 1).getName();
            String previousSectionLetter = TextUtils.isEmpty(previousName) ? null : previousName.substring(0, 1);
            // Letters are compared ignoring case while the sort is case-sensitive, so in Apple,
            // Banana, apple each row gets its own header. An empty previous name gives null here,
            // which never matches, so a header shows.
            if(!newSectionLetter.equalsIgnoreCase(previousSectionLetter)) {
                sectionHeader.setVisibility(View.VISIBLE);
                sectionHeaderText.setText(newSectionLetter);
            } else {
                sectionHeader.setVisibility(View.GONE);
            }
        } else {
            sectionHeader.setVisibility(View.GONE);
        }

        View sectionDivider = convertView.findViewById(R.id.appframe__POI__section_divider);
        sectionDivider.setVisibility(position > 0 ? View.VISIBLE : View.GONE);

        poiTitle.setText(point.getName());

        String poiImageUrl = point.getImageUrl();
        // A non-empty custom icon URL overrides the image URL.
        if (!TextUtils.isEmpty(point.getCustomIconImageUrl())) {
            poiImageUrl = point.getCustomIconImageUrl();
        }
        // Empty URLs are passed as null because Picasso rejects an empty path.
        Picasso.with(mContext).load(TextUtils.isEmpty(poiImageUrl) ? null : poiImageUrl).into(imageViewPOI);

        // The level is turned into text with String.valueOf before filling the subtitle format.
        poiMeta.setText(mContext.getString(R.string.appframe__map__poi_subtitle_level, String.valueOf(point.getLevel())));

        return convertView;

    }
}
