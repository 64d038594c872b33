package com.dorvofen.appframework.msgcenter.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.appframework.msgcenter.fragment.attribute.AttributesListFragment;

/**
 * Hosts the notification attributes list; AttributeManagementPresenter shows each attribute's
 * dialog over it.
 */
public class AttributeManagementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The fragment transaction and state restore both find the container by this id.
        content.setId(R.id.fragment_placeholder);
        setContentView(content);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the list fragment itself, and replacing
        // here would build it again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, AttributesListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes and returns to whatever started this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
