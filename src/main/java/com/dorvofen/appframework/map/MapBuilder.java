/*
 * Collects the options for opening the map and turns them into either an activity launch Intent or
 * a Fragment whose argument Bundle holds them. The options are a building or building id, an
 * initial floor, a POI, directory item ids, POI-list and routing flags, and geofence drawing.
 * Setters return the builder for chaining. When no activity or fragment class is set, the class
 * comes from the framework module that implements MapActivityProvider. Each EXTRA_ key has the
 * same string as its ARG or ARGS_ counterpart, so the Intent constructor can read back an Intent
 * made by getLaunchIntent.
 */
package com.dorvofen.appframework.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.core.util.LogWrap;

/**
 * Builder for the map activity launch intent or the map fragment.
 */
public class MapBuilder {

    public static final String ARGS_DATA_URI = "data_uri";

    public static final String EXTRA_BUILDING = "building";

    public static final String EXTRA_BUILDING_ID = "building_id";

    public static final String EXTRA_INITIAL_FLOOR_ID = "initial_floor_id";

    public static final String EXTRA_ARGS_DATA_URI = "data_uri";

    public static final String ARG_INITIAL_FLOOR_ID = "initial_floor_id";

    public static final String EXTRA_ARGS_DIRECTORY_ITEM_ID = "DirectoryItemID";

    public static final String EXTRA_ARGS_DRAW_GEOFENCE = "DrawGeofence";

    public static final String EXTRA_ARG_POI_ID ="arg_poi_id";

    public static final String ARG_POI_ID ="arg_poi_id";

    public static final String EXTRA_SHOW_POI_LIST = "show_poi_list";

    public static final String EXTRA_START_ROUTE_FOR_POI = "start_route";


    public static final String EXTRA_DIRECTORY_CME_ID = "directory_cme_id";

    public static final String ARGS_BUILDING = "building";

    public static final String ARGS_BUILDING_ID = "building_id";

    public static final String ARGS_DIRECTORY_ITEM_ID = "DirectoryItemID";

    public static final String ARG_DIRECTORY_CME_ID = "directory_cme_id";

    public static final String ARG_DRAW_GEOFENCE = "DrawGeofence";

    public static final String ARGS_SHOW_POI_LIST = "show_poi_list";

    public static final String ARGS_START_ROUTE_FOR_POI = "start_route";

    private Building mBuilding;

    private long mBuildingId;

    private String mDirectoryCMEID;

    private String mDirectoryItemId;

    private boolean mShowPOIList;

    private boolean mStartRoutingToPOI;

    /**
     * Stays 0 unless poi() or the Intent constructor sets it; both outputs always carry it.
     */
    private long mPOI;

    /**
     * -1 marks that no initial floor is known; the Building constructor leaves it there when the
     * default floor can't be resolved.
     */
    private long mInitialFloorId = -1;

    private boolean mDrawGeoFence;

    public static final String ROUTE_TO_POI_INTENT = "route_2_poi";

    private Class<? extends Activity> mActivityClazz = null;

    private Class<? extends Fragment> mFragmentClazz = null;

    public MapBuilder(long buildingId) {
        mBuildingId = buildingId;
    }

    public MapBuilder(long buildingId, long initialFloorId) {
        mBuildingId = buildingId;
        mInitialFloorId = initialFloorId;
    }

    /**
     * Building id, POI id and initial floor id are cast to Long and unboxed, so the Intent must
     * carry all three as long values, as getLaunchIntent writes them; if one is missing, unboxing
     * null throws NullPointerException. A null Intent, or one without extras, leaves every field
     * at its default.
     */
    public MapBuilder(Intent fromIntent) {

        if (fromIntent != null && fromIntent.getExtras() != null) {

            mBuilding = (Building) fromIntent.getExtras().get(ARGS_BUILDING);
            mBuildingId = (Long) fromIntent.getExtras().get(ARGS_BUILDING_ID);
            mDirectoryItemId = fromIntent.getExtras().getString(ARGS_DIRECTORY_ITEM_ID);
            mShowPOIList = fromIntent.getExtras().getBoolean(ARGS_SHOW_POI_LIST);
            mStartRoutingToPOI = fromIntent.getExtras().getBoolean(ARGS_START_ROUTE_FOR_POI);
            mPOI = (Long) fromIntent.getExtras().get(ARG_POI_ID);
            mInitialFloorId = (Long) fromIntent.getExtras().get(ARG_INITIAL_FLOOR_ID);
            mDirectoryCMEID = (String) fromIntent.getExtras().get(ARG_DIRECTORY_CME_ID);
            mDrawGeoFence = fromIntent.getExtras().getBoolean(ARG_DRAW_GEOFENCE);

        }

    }

    public MapBuilder(@NonNull Building building) {
        mBuilding = building;
        mBuildingId = building.getId();
        if (mBuilding.getFloors() != null && mBuilding.getMapSettings() != null) {
            // The map settings' default floor is 1-based: a default of 2 gives index 1, the second
            // Floor, whose id becomes the initial floor. A default of 0, or of 4 with three
            // floors, falls outside 0..size-1 and leaves -1.
            final int calculatedDefaultFloorIndex = mBuilding.getMapSettings().getDefaultFloor() - 1;
            if (mBuilding.getFloors().size() > calculatedDefaultFloorIndex && calculatedDefaultFloorIndex >= 0) {
                mInitialFloorId = mBuilding.getFloors().get(calculatedDefaultFloorIndex).getFloorId();
            }
        }
        // Also reached when the building has no floor list or no map settings.
        if (mInitialFloorId == -1) {
            LogWrap.e("Invalid default floor index specified for building " + mBuilding.getId());
        }
    }

    public MapBuilder directoryItem(String directoryItemId) {
        mDirectoryItemId = directoryItemId;
        return this;
    }

    public MapBuilder directoryCME(String directoryCMEId) {
        mDirectoryCMEID = directoryCMEId;
        return this;
    }

    public MapBuilder showPOIList(boolean show) {
        mShowPOIList = show;
        return this;
    }


    public MapBuilder poi(long poiId) {
        mPOI = poiId;
        return this;
    }

    public MapBuilder routeToPOI(boolean route) {
        mStartRoutingToPOI = route;
        return this;
    }

    public MapBuilder drawGeoFence(boolean drawGeoFence) {
        mDrawGeoFence = drawGeoFence;
        return this;
    }

    public MapBuilder activity(Class<? extends Activity> clazz) {
        mActivityClazz = clazz;
        return this;
    }

    public MapBuilder fragment(Class<? extends Fragment> clazz) {
        mFragmentClazz = clazz;
        return this;
    }

    public Fragment buildFragment() {

        // A fragment class must come from fragment() or the provider module. The provided class is
        // kept in the field, so later calls reuse it; with neither source, newInstance below is
        // called on null and throws a NullPointerException that the catches don't cover.
        if (mFragmentClazz == null) {

            final AbsAppFrameworkModule mapActivityProviderModule = AppFrameworkManager.getInstance().getModuleThatImplements(AbsAppFrameworkModule.MapActivityProvider.class);
            if (mapActivityProviderModule != null) {

                final Class<? extends Fragment> providedFragClass = ((AbsAppFrameworkModule.MapActivityProvider) mapActivityProviderModule).getMapFragmentClass();
                if (providedFragClass != null) {
                    mFragmentClazz = providedFragClass;
                }

            }
        }

        Fragment fragment = null;
        try {

            // Needs a public no-argument constructor; if instantiation fails, the exception is
            // printed and null is returned because fragment is still unset.
            fragment = mFragmentClazz.newInstance();
            final Bundle args = new Bundle();

            // A full Building replaces the floor id argument; the building id, which the map
            // loads the building by, is always passed.
            args.putLong(ARGS_BUILDING_ID, mBuildingId);
            if (mBuilding != null) {
                args.putParcelable(ARGS_BUILDING, mBuilding);
            } else {
                args.putLong(ARG_INITIAL_FLOOR_ID, mInitialFloorId);
            }

            args.putString(ARGS_DIRECTORY_ITEM_ID, mDirectoryItemId);
            args.putBoolean(ARGS_SHOW_POI_LIST, mShowPOIList);
            args.putLong(ARG_POI_ID, mPOI);
            args.putBoolean(ARGS_START_ROUTE_FOR_POI, mStartRoutingToPOI);
            args.putString(ARG_DIRECTORY_CME_ID, mDirectoryCMEID);
            args.putBoolean(ARG_DRAW_GEOFENCE, mDrawGeoFence);

            fragment.setArguments(args);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public void start(Context context) {
        // Builds the Intent through getLaunchIntent, so the same activity-class lookup applies.
        context.startActivity(getLaunchIntent(context));
    }

    public Intent getLaunchIntent(Context context) {

        // The resolved class is stored in the field, so a single lookup serves later calls.
        if (mActivityClazz == null) {

            mActivityClazz = getModuleMapActivity();

        }

        final Intent launchIntent = new Intent(context, mActivityClazz);

        // Unlike buildFragment, the Intent carries the initial floor id even when a Building is
        // present, so the receiving side gets both.
        if (mBuilding != null) {
            launchIntent.putExtra(EXTRA_BUILDING, mBuilding);
        }
        launchIntent.putExtra(EXTRA_ARGS_DIRECTORY_ITEM_ID, mDirectoryItemId);
        launchIntent.putExtra(EXTRA_SHOW_POI_LIST, mShowPOIList);
        launchIntent.putExtra(EXTRA_START_ROUTE_FOR_POI, mStartRoutingToPOI);
        launchIntent.putExtra(EXTRA_ARG_POI_ID, mPOI);
        launchIntent.putExtra(EXTRA_BUILDING_ID, mBuildingId);
        launchIntent.putExtra(EXTRA_INITIAL_FLOOR_ID, mInitialFloorId);
        launchIntent.putExtra(EXTRA_DIRECTORY_CME_ID, mDirectoryCMEID);
        launchIntent.putExtra(EXTRA_ARGS_DRAW_GEOFENCE, mDrawGeoFence);


        return launchIntent;
    }


    /**
     * Returns null when the lookup finds no module that implements MapActivityProvider, or when
     * that provider gives no class.
     */
    public static Class<? extends AppCompatActivity> getModuleMapActivity() {

        final AbsAppFrameworkModule mapActivityProviderModule = AppFrameworkManager.getInstance().getModuleThatImplements(AbsAppFrameworkModule.MapActivityProvider.class);
        if (mapActivityProviderModule != null) {

            final Class<? extends AppCompatActivity> mapActivityClass = ((AbsAppFrameworkModule.MapActivityProvider) mapActivityProviderModule).getMapActivityClass();
            if (mapActivityClass != null) {
                return mapActivityClass;
            }

        }

        return null;
    }

}
