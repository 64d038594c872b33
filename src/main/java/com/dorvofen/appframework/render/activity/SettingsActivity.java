/*
 * Shows the settings screen. onCreate loads the layout, makes the toolbar the support action bar
 * with an up arrow, sets the title on a TextView inside the toolbar, and puts a SettingsFragment
 * in the placeholder. onOptionsItemSelected treats the up arrow as a back press.
 */
package com.dorvofen.appframework.render.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.fragment.SettingsFragment;

/**
 * Hosts the settings page Ui.
 */
public class SettingsActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.appframe__render__activity_settings);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.appframe__toolbar);
    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    // The fragment transaction sits inside this check, so no settings fragment is added when there
    // is no support action bar.
    if (supportActionBar != null) {
      supportActionBar.setDisplayHomeAsUpEnabled(true);
      supportActionBar.setHomeButtonEnabled(true);
      supportActionBar.setDisplayShowTitleEnabled(true);
      TextView viewById = (TextView) toolbar.findViewById(R.id.textViewFauxToolbarTitle);
      viewById.setText(R.string.appframe__render__setting_title);

      getSupportFragmentManager().beginTransaction()
              .replace(R.id.fragment_placeholder, new SettingsFragment(), SettingsFragment.TAG)
              .commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up arrow runs the normal back behaviour, and returning true stops further handling
        // of the item.
        super.onBackPressed();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
