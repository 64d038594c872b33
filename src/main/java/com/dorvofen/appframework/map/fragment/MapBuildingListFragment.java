/*
 * Shows a list of buildings, limited to the ids passed in through the arguments, in an adapter
 * supplied by the map module. Tapping a row opens a map for that building. The sort state is
 * either distance or alphabetical. It is picked at creation from whether a last-known location
 * exists, kept across recreation, and changed by setSortByAlpha, setSortByDistance or a search,
 * each of which restarts the loader. onCreateLoader builds a comparator from the sort state and
 * the query, and onLoadFinished sets the adapter's sort order and location before swapping in the
 * data.
 */
package com.dorvofen.appframework.map.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.map.MapBuilder;
import com.dorvofen.appframework.map.MapModule;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.loaders.BuildingLoader;
import com.dorvofen.appframework.map.permissions.LocationPermissionsCheckUtil;
import com.dorvofen.appframework.map.permissions.PermissionsState;
import com.dorvofen.appframework.map.utils.BuildingSortUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment that is used to list available Buildings
 *
 */
public class MapBuildingListFragment extends Fragment implements 
    LoaderManager.LoaderCallbacks<ArrayList<Building>>, AdapterView.OnItemClickListener {

    /**
     * Interface that should be implemented by any adapter class that wishes
     * to be used by this fragment
     */
    public interface IBuildingAdapter {
        void swapData(ArrayList<Building> buildings);
        void setLocation(Location location);
        void setSortOrder(int sortOrder);
        public Building getBuilding(int position);
    }

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentSortState and from which onCreate
     * reads it back.
     */
    public static final String STATE_LIST_DATA = "data_state";
    
    public static final String ARG_BUILDINGS = "arg_buildings";
    
    public static final int LOADER_BUILDINGS = 0;

    /**
     * These values are also handed to the adapter's setSortOrder, so the adapter must read 0 as
     * distance and 1 as alphabetical.
     */
    public final static int STATE_SORT_DISTANCE = 0;
    public final static int STATE_SORT_ALPHA = 1;
    
    /**
     * Null until onActionBarSearchLayer is first called, and passed to BuildingLoader unchanged
     * either way.
     */
    private String mQuery;

    private int mCurrentSortState;
    
    private ListView mListView;
    
    /**
     * Read from the arguments in onCreate and forwarded to every BuildingLoader this fragment
     * creates.
     */
    private long[] mBuildings;
    
    private MapModule mMapModule;
    
    /** Adapter, implementing {@link IBuildingAdapter} */
    private IBuildingAdapter mAdapter;
    
    /**
     * Request code that onRequestPermissionsResult matches to resume the distance sort.
     */
    public static final int PERMISSIONS_REQUEST_ACCESS_LOCATION = 10;

    /**
     * onCreate reads the ids back through getArguments, so a fragment built without this factory
     * has no arguments and fails in onCreate.
     */
    public static MapBuildingListFragment newInstance(long[] buildings) {
        MapBuildingListFragment frag = new MapBuildingListFragment();
        Bundle args = new Bundle();
        args.putLongArray(ARG_BUILDINGS, buildings);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBuildings = getArguments().getLongArray(ARG_BUILDINGS);
        mMapModule = (MapModule) AppFrameworkManager.getInstance().getModule(MapModule.class);
        
        // On first creation distance is the default only when some provider has a fix; with no
        // fix, getLastKnownLocation returns null and the list starts alphabetical.
        if(savedInstanceState == null) {
            if(getLastKnownLocation() == null) {
                mCurrentSortState = STATE_SORT_ALPHA;
            }else {
                mCurrentSortState = STATE_SORT_DISTANCE;
            }
        }else {
            mCurrentSortState = savedInstanceState.getInt(STATE_LIST_DATA);
        }
        
        // Must run after mCurrentSortState is set, because onCreateLoader reads it to pick the
        // comparator; on recreation an existing loader is reused instead of recreated.
        getLoaderManager().initLoader(LOADER_BUILDINGS, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appframe__map__building_list_frag, container, false);
        
        mListView = (ListView) rootView.findViewById(R.id.listView);
        
        // The result is cast to ListAdapter below, so the module's adapter must implement both
        // that and IBuildingAdapter or a ClassCastException follows.
        mAdapter = mMapModule.getBuildingListViewAdapter(getActivity(), null);
        
        mListView.setAdapter((ListAdapter) mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(rootView.findViewById(android.R.id.empty));
        
        return rootView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_LIST_DATA, mCurrentSortState);
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {        
        // The row position is resolved through the adapter, so it reflects the adapter's current
        // sort order rather than the loader's list order.
        Building building = mAdapter.getBuilding(position);
        MapBuilder b = new MapBuilder(building);
        b.start(getActivity());
    }
    
    @Override
    public Loader<ArrayList<Building>> onCreateLoader(int id, Bundle args) {
        Comparator<Building> comparator;
        // Any state other than distance, including an unexpected saved value, falls back to the
        // alphabetical comparator.
        switch(mCurrentSortState) {
        case STATE_SORT_DISTANCE:
            Location loc = getLastKnownLocation();
            comparator = BuildingSortUtils.sortListByDistanceComparator(loc);
            break;
        case STATE_SORT_ALPHA:
            //fall through
        default:
            comparator = BuildingSortUtils.sortListByAlphaComparator();
        }
        
        return new BuildingLoader(getActivity(), mBuildings, mQuery, comparator);
    }

    /**
     * Restarting, rather than initialising, forces a new BuildingLoader so the new query and the
     * current comparator both take effect.
     */
    public void onActionBarSearchLayer(String query) {
        mQuery = query;
        getLoaderManager().restartLoader(LOADER_BUILDINGS,
                        null, this);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(
     * android.support.v4.content.Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<Building>> loader, ArrayList<Building> data) {
        LogWrap.d((data != null ? data.size() + " buildings loaded." : "null dataset.") 
                + " sort by " + mCurrentSortState);
        
        //sort by alpha as base case
        mAdapter.setSortOrder(STATE_SORT_ALPHA);
        if(mCurrentSortState == STATE_SORT_DISTANCE) {
            //distance sort only applies when a location is available,
            //otherwise the list keeps the alpha sort
            Location loc = getLastKnownLocation();
            if(loc != null) {
                mAdapter.setLocation(loc);
                mAdapter.setSortOrder(STATE_SORT_DISTANCE);
            }
        }

        // Swapping comes last so the sort order and location set above already apply when the new
        // data arrives.
        mAdapter.swapData(data);
        // The empty view is toggled from the adapter's state after the swap, so a null or empty
        // result shows it.
        mListView.getEmptyView().setVisibility(mListView.getAdapter().isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Leaves the adapter holding its last data set.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<Building>> loader) {
        // not implemented
    }

    public void setSortByAlpha() {
        mCurrentSortState = STATE_SORT_ALPHA;
        getLoaderManager().restartLoader(LOADER_BUILDINGS, null, this);
    }

    /**
     * Three stages: with the GPS provider off, only a dialog pointing to location settings is
     * shown and the sort state stays unchanged. Without coarse location permission, a request is
     * made and the result re-enters this method. Otherwise the sort state follows whether a fix
     * exists and the loader restarts.
     */
    public void setSortByDistance() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE );

        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder
                    .setMessage(R.string.appframe__map__enable_gps_prompt_msg)
                    .setCancelable(true)
                    .setPositiveButton(R.string.appframe__map__enable_gps_prompt_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    final Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(callGPSSettingIntent);
                                }
                            });
            final AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }else {
            // Only ACCESS_COARSE_LOCATION is checked here, although the stage above tests the GPS
            // provider.
            if (!isGPSPermissionEnable()) {
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSIONS_REQUEST_ACCESS_LOCATION);
            }else {
                Location lastKnownLocationGPS = getLastKnownLocation();
                // With no fix a distance sort has nothing to measure from, so the user is told and
                // the list stays alphabetical.
                if(lastKnownLocationGPS == null) {
                    Toast.makeText(getActivity(), R.string.appframe__map__sort_by_distance_error, Toast.LENGTH_SHORT).show();
                    mCurrentSortState = STATE_SORT_ALPHA;
                }else {
                    mCurrentSortState = STATE_SORT_DISTANCE;
                }

                getLoaderManager().restartLoader(LOADER_BUILDINGS, null, this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored, and a denial leaves the sort state unchanged.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_LOCATION: {
                // If request is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-entering runs the GPS-provider check again, and with the permission now
                    // granted it reaches the location branch.
                    setSortByDistance();
                }
                return;
            }

        }
    }

    /**
     * True only when ACCESS_COARSE_LOCATION is granted; the fine location permission is not
     * checked.
     */
    private boolean isGPSPermissionEnable() {
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Picks the fix with the smallest accuracy radius across enabled providers. For example, a gps
     * fix at 12 m beats a network fix at 40 m. Returns null when the permission state is not
     * GRANTED or when no enabled provider has a last-known fix.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        PermissionsState currentPermissionState = LocationPermissionsCheckUtil.getCurrentLocationPermissionState(getActivity());
        if (currentPermissionState == PermissionsState.GRANTED){
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // A smaller getAccuracy value means a tighter radius, so the strict less-than
                // keeps the first provider's fix on a tie.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }

        return bestLocation;
    }
}
