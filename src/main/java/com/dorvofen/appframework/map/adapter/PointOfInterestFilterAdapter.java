/*
 * Keeps two lists. mAllPoints is filled once in the constructor with a name-sorted copy of the
 * given points, optionally with the current location in front. mShownPoints starts as that same
 * list and is replaced by each filter result. getView and getCount read only the shown list, while
 * the filter reads only the full list, so every query, narrower or wider, starts from all points.
 * Each row shows the name, the floor name and an icon loaded with Picasso.
 */
package com.dorvofen.appframework.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.utils.POIUtils;
import com.dorvofen.mapping.model.BuildingOptions;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PointOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The points of interest of a building for the route's From and To fields: sorted by name,
 * filtered by the typed text (a part of the name, any case), each with its floor. The From field
 * may also offer the user's current location, first.
 */
public class PointOfInterestFilterAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final BuildingOptions mBuilding;
    /**
     * A private copy, so sorting it does not reorder the caller's list.
     */
    private final List<PointOptions> mAllPoints = new ArrayList<>();
    /**
     * Points at mAllPoints until the first filter result arrives, then at that result's list.
     */
    private List<PointOptions> mShownPoints;

    public PointOfInterestFilterAdapter(Context context, BuildingOptions building,
                                        ArrayList<PointOptions> points) {
        this(context, building, points, false);
    }

    /**
     * @param withCurrentLocation whether the user's current location is offered as a point
     */
    public PointOfInterestFilterAdapter(Context context, BuildingOptions building,
                                        ArrayList<PointOptions> points, boolean withCurrentLocation) {
        mContext = context;
        mBuilding = building;
        // A null point list gives an adapter with no points, or with only the current location.
        if (points != null) {
            mAllPoints.addAll(points);
            Collections.sort(mAllPoints, new POIUtils.PwPointNameComparator());
        }
        if (withCurrentLocation) {
            // The current location is added after sorting, at index 0, so it stays first whatever
            // its name. When the helper returns null, nothing is added.
            PointOptions currentLocation = POIUtils.createPointOptionFromCurrentLocation(context, null);
            if (currentLocation != null) {
                mAllPoints.add(0, currentLocation);
            }
        }
        mShownPoints = mAllPoints;
    }

    @Override
    public int getCount() {
        return mShownPoints.size();
    }

    @Override
    public PointOptions getItem(int position) {
        return mShownPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.appframe__map__search_item, parent, false);
        }
        PointOptions point = getItem(position);
        ((TextView) convertView.findViewById(R.id.map__search_name)).setText(point.getName());
        ((TextView) convertView.findViewById(R.id.map__search_level)).setText(getFloorName(point));
        ImageView icon = (ImageView) convertView.findViewById(R.id.map__search_icon);
        // An empty or null URL clears the icon, so a recycled row does not keep the previous
        // point's image.
        if (!TextUtils.isEmpty(point.getIconUrl())) {
            Picasso.with(mContext).load(point.getIconUrl()).into(icon);
        } else {
            icon.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * The name of the point's floor in the building, or its level number when the floor is not
     * known.
     */
    private String getFloorName(PointOptions point) {
        // Floors are matched by id. With no building, no floor list or no floor of that id, the
        // fallback string is formatted with the level as text, so level 2 passes "2".
        if (mBuilding != null && mBuilding.getFloors() != null) {
            for (FloorOptions floor : mBuilding.getFloors()) {
                if (floor.getId() == point.getFloorId()) {
                    return floor.getName();
                }
            }
        }
        return mContext.getString(R.string.appframe__map__poi_subtitle_level, String.valueOf(point.getLevel()));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<PointOptions> matches = new ArrayList<>();
                // Both sides are lowercased with Locale.US, which makes the match case-insensitive
                // and independent of the device locale. A null constraint becomes the empty
                // string, which every non-null name contains.
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.US);
                // performFiltering runs on the Filter's worker thread. It only reads mAllPoints,
                // which no method changes after the constructor.
                for (PointOptions point : mAllPoints) {
                    // A point with a null name never matches, even for an empty query. Clearing
                    // the text can therefore show fewer rows than the unfiltered list.
                    if (point.getName() != null && point.getName().toLowerCase(Locale.US).contains(query)) {
                        matches.add(point);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so the shown list changes there, right
                // before the redraw that reads it.
                mShownPoints = (List<PointOptions>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Filter uses this to turn a picked result into the text placed in the field, here
                // the point's name.
                return ((PointOptions) resultValue).getName();
            }
        };
    }
}
