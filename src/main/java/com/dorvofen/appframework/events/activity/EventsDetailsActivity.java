/*
 * Shows the details of one event. The static starter puts the event id into the launching intent.
 * onCreate builds a bare frame layout carrying the placeholder id, and on a first creation only it
 * places the details fragment built from that id. The home item closes the screen.
 */
package com.dorvofen.appframework.events.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.dorvofen.appframework.events.R;
import com.dorvofen.appframework.events.fragment.EventsDetailsFragment;

/**
 * Hosts the EventsDetailsFragment of the event id passed in through the launching intent; the
 * fragment sets its own toolbar as the action bar.
 */
public class EventsDetailsActivity extends AppCompatActivity {

    private static final String EXTRA_EVENT_ID = "event_id";

    /**
     * Starts the activity and returns the intent it used.
     */
    public static Intent startActivity(Activity context, String eventId) {
        Intent intent = new Intent(context, EventsDetailsActivity.class);
        // The key is read back in onCreate. A null id is stored and later passed on as it is.
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        context.startActivity(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The code-built frame takes the resource id so that the fragment transaction below has a
        // container to target.
        content.setId(R.id.fragment_placeholder);
        setContentView(content);

        // After a recreation the fragment manager restores the existing fragment, so replacing it
        // again would build a second one and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder,
                            EventsDetailsFragment.newInstance(getIntent().getStringExtra(EXTRA_EVENT_ID)))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes this activity rather than navigating to a parent screen. Any
        // other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
