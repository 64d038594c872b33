package com.dorvofen.appframework.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvofen.appframework.map.R;
import com.dorvofen.mapping.model.FloorOptions;

import java.util.List;

/**
 * The floors of a building for the action bar's floor picker. The item id of a row is its floor
 * id, so the picker's selection names the floor to show. The picked floor shows with the
 * building's name.
 */
public class FloorSpinnerAdapter extends ArrayAdapter<FloorOptions> {

    private final String mBuildingName;

    public FloorSpinnerAdapter(Context context, List<FloorOptions> floors, String buildingName) {
        super(context, android.R.layout.simple_spinner_item, floors);
        mBuildingName = buildingName;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the floor id, so the spinner's selected item id is the id of the floor to
        // show.
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * @return the position of the floor with the given id, or -1 when the building has no such
     * floor
     */
    public int getFloorIndexById(long floorId) {
        // This is a linear scan, and the first floor with the id wins if two floors share one.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == floorId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        String floorName = getItem(position).getName();
        // Without a building name the row shows only the floor name; with one, both go through the
        // format string.
        view.setText(mBuildingName == null ? floorName
                : getContext().getString(R.string.appframe__map__building_floor, mBuildingName, floorName));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        // Open rows show only the floor name, since every floor belongs to the same building.
        view.setText(getItem(position).getName());
        return view;
    }
}
