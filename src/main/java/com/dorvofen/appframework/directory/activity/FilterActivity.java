/*
 * Sets up a toolbar whose up arrow is replaced by a cancel icon and hosts one FilterFragment. The
 * toolbar's cancel and apply actions are routed to that fragment. After recreation the fragment is
 * looked up again by the FRAG_FILTER tag, so the activity keeps talking to the restored instance.
 */
package com.dorvofen.appframework.directory.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dorvofen.appframework.directory.R;
import com.dorvofen.appframework.directory.fragment.FilterFragment;

/**
 * A simple activity that wraps the filter fragment. The fragment itself deals with the logic
 * of abandoning or committing the user's changes.
 */
public class FilterActivity extends AppCompatActivity {

    /**
     * Tag under which the fragment is added, so it can be found again when the activity is
     * recreated.
     */
    public static final String FRAG_FILTER = "frag_filter";

    private FilterFragment mFilterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appframe__directory__activity_filter);

        setSupportActionBar((Toolbar) findViewById(R.id.appframe__toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.appframe__directory__ic_action_cancel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.appframe__directory__filter);

        // A new fragment is added on first creation; otherwise the restored one is fetched by tag.
        // Either way mFilterFragment is set in onCreate, before any menu item can be selected.
        if (savedInstanceState == null) {
            mFilterFragment = FilterFragment.getInstance();

            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, mFilterFragment, FRAG_FILTER).commit();
        } else {
            mFilterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag(FRAG_FILTER);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.appframe__directory__filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the cancel icon) and apply are reported as handled by returning true; any other
        // item falls through to the default handling.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            mFilterFragment.onAbandonChanges();
        } else if (item.getItemId() == R.id.menu_item_apply) {
            mFilterFragment.onCommitChanges();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
