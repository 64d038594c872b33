package com.dorvofen.appframework.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorvofen.appframework.map.fragment.MapBuildingListFragment;

/**
 * Lets the user pick one of several buildings; the picked building opens in the map screen
 * (MapBuildingListFragment).
 */
public class MapBuildingPickerActivity extends AppCompatActivity {

    private static final String EXTRA_BUILDINGS = "buildings";

    /**
     * Opens the picker over the given activity.
     *
     * @param activity  the activity to start the picker from
     * @param buildings ids of the buildings to list, or null for every building
     */
    public static void newInstance(Activity activity, long[] buildings) {
        Intent intent = new Intent(activity, MapBuildingPickerActivity.class);
        // A null array is stored as it is. getLongArrayExtra then returns null, which the picker
        // documents as every building.
        intent.putExtra(EXTRA_BUILDINGS, buildings);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the list fragment, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MapBuildingListFragment.newInstance(
                            getIntent().getLongArrayExtra(EXTRA_BUILDINGS)))
                    .commit();
        }
    }
}
