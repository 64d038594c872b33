/*
 * Backs the building picker list with a list of buildings. The picker sets the location and sort
 * order, and swapData then installs a list, sorts it in place with the chosen comparator and
 * redraws. Rows use the platform two-line layout, and row ids are building ids.
 */
package com.dorvofen.appframework.map.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.map.fragment.MapBuildingListFragment;
import com.dorvofen.appframework.map.utils.BuildingSortUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The building picker's list: one row a building, its name and its address, in the sort order
 * the picker asks for (by name, or by distance from the user's location).
 */
public class DefaultBuildingListAdapter extends BaseAdapter implements MapBuildingListFragment.IBuildingAdapter {

    private final Context mContext;
    /**
     * Held by reference and sorted in place by swapData, so the caller's list is reordered too. A
     * null list shows as empty.
     */
    private ArrayList<Building> mBuildings;
    private Location mLocation;
    /**
     * A new sort order takes effect only on the next swapData call.
     */
    private int mSortOrder = MapBuildingListFragment.STATE_SORT_ALPHA;

    public DefaultBuildingListAdapter(Context context, ArrayList<Building> buildings) {
        mContext = context;
        mBuildings = buildings;
    }

    @Override
    public void swapData(ArrayList<Building> buildings) {
        mBuildings = buildings;
        if (mBuildings != null) {
            // Distance order needs a location; without one the names decide.
            Comparator<Building> comparator = mSortOrder == MapBuildingListFragment.STATE_SORT_DISTANCE
                    ? BuildingSortUtils.sortListByDistanceComparator(mLocation) : null;
            // A null comparator falls back to name order. That happens in alpha state, and also
            // whenever the distance helper returns null.
            Collections.sort(mBuildings, comparator != null ? comparator
                    : BuildingSortUtils.sortListByAlphaComparator());
        }
        notifyDataSetChanged();
    }

    @Override
    public void setLocation(Location location) {
        // Only stored. The current list is not sorted again until swapData runs.
        mLocation = location;
    }

    @Override
    public void setSortOrder(int sortOrder) {
        // Also only stored, with no re-sort or redraw here.
        mSortOrder = sortOrder;
    }

    @Override
    public Building getBuilding(int position) {
        // Requires a non-null list and a position below getCount.
        return mBuildings.get(position);
    }

    @Override
    public int getCount() {
        return mBuildings == null ? 0 : mBuildings.size();
    }

    @Override
    public Object getItem(int position) {
        return getBuilding(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are building ids, not positions, so each one stays tied to its building across
        // re-sorts.
        return getBuilding(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because every row has the same two text views, and
        // both are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Building building = getBuilding(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(building.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(building.getAddress());
        return convertView;
    }
}
