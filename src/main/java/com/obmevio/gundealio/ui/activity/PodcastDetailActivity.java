/*
 * Passes one episode's title, description, stream and image URLs, date-and-duration text and
 * resume position from a caller to PodcastDetailFragment through intent extras. A caller uses one
 * of the two launch methods, which fill the extras under the private keys below. onCreate reads
 * the same keys back, sets the action bar title and puts the fragment in the content view. The Up
 * button only finishes the activity.
 */
package com.obmevio.gundealio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;

import com.obmevio.gundealio.ui.fragment.PodcastDetailFragment;

/**
 * Hosts the player of one podcast episode ({@link PodcastDetailFragment}).
 */
public class PodcastDetailActivity extends AppCompatActivity {

    /**
     * These keys are shared by launch and onCreate. If one is renamed on only one side, the
     * fragment gets null for that field, or 0 for the position.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESCRIPTION = "description";
    private static final String EXTRA_STREAM_URL = "url";
    private static final String EXTRA_IMAGE_URL = "image";
    private static final String EXTRA_DATE_DURATION = "dateDuration";
    private static final String EXTRA_PROGRESS = "progress";

    /**
     * Opens the episode from its start.
     */
    public static void launch(Activity activity, String title, String description, String streamUrl,
                              String imageUrl, String dateDuration) {
        // Position 0 is also the value onCreate falls back to when the extra is absent.
        launch(activity, title, description, streamUrl, imageUrl, dateDuration, 0);
    }

    /**
     * Opens the episode at a saved position.
     *
     * @param progress the position to resume at, in milliseconds
     */
    public static void launch(Activity activity, String title, String description, String streamUrl,
                              String imageUrl, String dateDuration, int progress) {
        Intent intent = new Intent(activity, PodcastDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_STREAM_URL, streamUrl);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_DATE_DURATION, dateDuration);
        intent.putExtra(EXTRA_PROGRESS, progress);
        activity.startActivity(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // String.valueOf turns a missing title into the text "null" rather than passing null
            // on. Html.fromHtml renders markup in the title, so an entity such as &amp; shows as
            // its character.
            getSupportActionBar().setTitle(Html.fromHtml(String.valueOf(intent.getStringExtra(EXTRA_TITLE))));
        }
        // The fragment is added only on a fresh start. After a recreation the fragment manager
        // restores the fragment itself, and a new one would replace it and start over at the
        // launch position.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, PodcastDetailFragment.newInstance(intent.getStringExtra(EXTRA_TITLE),
                            intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_STREAM_URL),
                            intent.getStringExtra(EXTRA_IMAGE_URL), intent.getStringExtra(EXTRA_DATE_DURATION),
                            intent.getIntExtra(EXTRA_PROGRESS, 0)))
                    .commit();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen, which returns to whatever activity launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
