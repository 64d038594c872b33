/*
 * Hosts a single DirectoryDetailsFragment for one directory item. The static launcher writes the
 * directory's cme id and the item id into Intent extras, and onCreate reads them back under the
 * same keys to build the fragment. The home button closes the screen.
 */
package com.dorvofen.appframework.directory.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dorvofen.appframework.directory.R;
import com.dorvofen.appframework.directory.fragment.DirectoryDetailsFragment;

public class DirectoryDetailsActivity extends AppCompatActivity {

    private static final String EXTRA_DIRECTORY_CME_ID = "cme_id";
    private static final String EXTRA_DIRECTORY_ITEM_ID = "directory_item_id";

    /**
     * Builds the launch intent, starts the activity from the given context, and returns the intent
     * it used.
     */
    public static Intent startActivity(Context context, String directoryCmeId, String directoryItemId) {
        Intent intent = new Intent(context, DirectoryDetailsActivity.class);
        intent.putExtra(EXTRA_DIRECTORY_CME_ID, directoryCmeId);
        intent.putExtra(EXTRA_DIRECTORY_ITEM_ID, directoryItemId);
        context.startActivity(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appframe__directory__activity_directory_details);

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing fragment, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, DirectoryDetailsFragment.getInstance(
                            getIntent().getStringExtra(EXTRA_DIRECTORY_CME_ID), getIntent().getStringExtra(EXTRA_DIRECTORY_ITEM_ID))).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
