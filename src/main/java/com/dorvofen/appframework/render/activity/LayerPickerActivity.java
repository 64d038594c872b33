package com.dorvofen.appframework.render.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.fragment.LayerListFragment;
import com.dorvofen.appframework.render.fragment.LayerSwitchHelperFragment;
import com.dorvofen.appframework.render.layers.AlphabeticalSorter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the layers (those of {@link LayerSwitchHelperFragment#EXTRA_LAYERS}, or all), with a
 * search in the action bar; the layer picked becomes the current one and its lobby opens.
 */
public class LayerPickerActivity extends AppCompatActivity implements LayerSwitchHelperFragment.OnLayerSwitchListener {

    /**
     * Receives the text of the action bar's search.
     */
    public interface ISearchFilterListener {
        void onFilterSearch(String query);
    }

    private final List<ISearchFilterListener> mSearchFilterListeners = new ArrayList<>();
    private LayerSwitchHelperFragment mLayerSwitchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appframe__render__activity_layer_picker);
        String title = getIntent().getStringExtra(LayerSwitchHelperFragment.EXTRA_CUSTOM_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        mLayerSwitchHelper = LayerSwitchHelperFragment.attach(this);
        mLayerSwitchHelper.setAfterLayerSwitchAction(
                getIntent().getStringExtra(LayerSwitchHelperFragment.EXTRA_POST_LAYER_CHANGE_ROUTE));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.appframe__render__layer_container, LayerListFragment.getInstance(
                            getIntent().getStringArrayExtra(LayerSwitchHelperFragment.EXTRA_LAYERS),
                            new AlphabeticalSorter(),
                            getIntent().getBooleanExtra(LayerSwitchHelperFragment.EXTRA_SHOW_TOP_LEVEL, false)))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        searchView.setQueryHint(getIntent().getStringExtra(LayerSwitchHelperFragment.EXTRA_SEARCH_HINT));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                for (ISearchFilterListener listener : new ArrayList<>(mSearchFilterListeners)) {
                    listener.onFilterSearch(query);
                }
                return true;
            }
        });
        MenuItem search = menu.add(android.R.string.search_go);
        MenuItemCompat.setShowAsAction(search, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(search, searchView);
        return true;
    }

    public void onLayerSelected(String layerUUID) {
        mLayerSwitchHelper.onStartLayerSwitch(layerUUID,
                getIntent().getBooleanExtra(LayerSwitchHelperFragment.EXTRA_PERSIST, false));
    }

    public void addSearchFilterListener(ISearchFilterListener listener) {
        mSearchFilterListeners.add(listener);
    }

    public void removeSearchFilterListener(ISearchFilterListener listener) {
        mSearchFilterListeners.remove(listener);
    }

    @Override
    public void onLayerSwitchFailed() {
        Toast.makeText(this, R.string.appframe__render__layer_switch_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowLoading(boolean show) {
        findViewById(R.id.appframe__render__layer_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
