package com.dorvofen.appframework.map.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dorvofen.appframework.map.MapBuilder;

/**
 * The map screen: hosts the map fragment of the map module (BaseMapContainerFragment), built by
 * {@link MapBuilder} from the extras of the launch intent.
 */
public class DefaultMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme without an action bar gives null here.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Fragment fragment = new MapBuilder(getIntent()).buildFragment();
            // The fragment is added under the tag "frag_map_container". Code that looks the
            // fragment up by tag depends on this exact string.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, "frag_map_container")
                    .commit();
        }
    }

    /**
     * Up closes the screen; it is reached only when the map fragment had nothing left to unwind
     * (routing, search, detail panel, POI list).
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
