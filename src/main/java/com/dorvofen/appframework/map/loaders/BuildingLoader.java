/*
 * Builds a list from the framework's global building list, keeping buildings whose id is in an
 * optional id array and whose name contains an optional query, ignoring case. It then sorts the
 * list if a comparator was given and delivers it. mBuildingArrayList is a cache. A start delivers
 * the cached list if there is one, and otherwise forces a load. A forced load delivers any cached
 * list, clears it, and builds a new one on the calling thread.
 */
package com.dorvofen.appframework.map.loaders;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.Loader;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.core.util.ArrayUtils;
import com.dorvofen.appframework.core.util.LogWrap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Builds a list of buildings
 * 
 */
public class BuildingLoader extends Loader<ArrayList<Building>> {

    private Comparator<Building> mComparator;
    /**
     * Cached result; null until the first load and again after a reset or during a forced reload.
     */
    private ArrayList<Building> mBuildingArrayList;
    /**
     * Null means no id filter, so every building in the framework list is considered.
     */
    private final long[] mBuildings;
    /**
     * Null or empty means no name filter.
     */
    private String mQuery;

    public BuildingLoader(Context context, long[] buildings) {
        this(context, buildings, "");
    }

    public BuildingLoader(Context context, long[] buildings, String query) {
        this(context, buildings, query, null);
    }

    public BuildingLoader(Context context, long[] buildings, String query, Comparator<Building> comparator) {
        super(context);
        mBuildings = buildings;
        mComparator = comparator;
        mQuery = query;
    }

    @Override
    protected void onStartLoading() {
        if (mBuildingArrayList != null) {
            deliverResult(mBuildingArrayList);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        if (mBuildingArrayList != null) {
            deliverResult(mBuildingArrayList);
            mBuildingArrayList = null;
        }
        // Despite the name this runs on the calling thread, and after a cached delivery it builds
        // a fresh list.
        loadInBackground();
    }

    @Override
    protected void onReset() {
        mBuildingArrayList = null;
    }

    private void loadInBackground() {
        if (mBuildingArrayList == null) {
            mBuildingArrayList = new ArrayList<Building>();
        }

        // If the framework has no building list, an empty list is still built and delivered.
        if (AppFrameworkManager.getInstance().getBuildingList() != null) {
            for (Building building : AppFrameworkManager.getInstance().getBuildingList()) {
                
                // if a buildings argument was given, limit results to
                // this list
                if ((mBuildings != null && ArrayUtils.contains(mBuildings, building.getId())) || mBuildings == null) {
                    // Case-insensitive substring match in the US locale: the query "park" matches
                    // the name "Central PARK Garage".
                    if (mQuery == null || mQuery.isEmpty() || building.getName().toLowerCase(Locale.US).contains(mQuery.toLowerCase(Locale.US))) {
                        addBuilding(building);
                    }
                }
            }
        }

        if (mComparator != null) {
            LogWrap.d("Performing custom sort on building list");
            // Without a comparator, the buildings keep the order of the framework's building list.
            Collections.sort(mBuildingArrayList, mComparator);
        }

        deliverResult(mBuildingArrayList);
    }

    /** Adds a single building to the array. Used for testing. */
    @VisibleForTesting
    protected void addBuilding(Building building) {
        // Appends to the list being built, which is non-null only while loadInBackground is
        // running.
        mBuildingArrayList.add(building);
    }
}
