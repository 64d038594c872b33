package com.obmevio.gundealio.ui.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.ui.fragment.GDPodcastListFragment;
import com.obmevio.gundealio.ui.fragment.GDSettingsFragment;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.render.RenderModule;
import com.dorvofen.appframework.render.activity.LobbyActivity;
import com.dorvofen.appframework.render.util.ButtonLocalBroadcastReceiver;
import com.dorvofen.appframework.render.util.OrderEnabledLocalBroadcastManager;
import com.dorvofen.appframework.render.view.ButtonCore;

/**
 * The app's lobby: the framework's lobby and drawer, with the app's own settings screen
 * ({@link GDSettingsFragment}) where a settings button would open the framework's, and the podcasts
 * ({@link GDPodcastListFragment}) from the action bar. Both open in the content area.
 */
public class GDLobbyActivity extends LobbyActivity {

    /**
     * Takes the settings button before the modules do, so the app's settings screen opens.
     */
    private final ButtonLocalBroadcastReceiver mSettingsReceiver = new ButtonLocalBroadcastReceiver() {
        @Override
        public boolean onDynamicButtonClick(Context context, int buttonType, String linkUUID, ParcelableSparseArray buttonArgs) {
            // Returning false passes every other button type on to the next receivers.
            if (buttonType != RenderModule.BUTTON_TYPE_SETTINGS) {
                return false;
            }
            onHandleNewFragment(GDSettingsFragment.newInstance(), GDLobbyActivity.this, GDSettingsFragment.TAG);
            return true;
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ButtonCore.INTENT_ACTION_BUTTON_CLICK);
        // The high priority puts this receiver ahead of the modules' receivers in the ordered
        // delivery; without it a module could take the settings click first.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        OrderEnabledLocalBroadcastManager.getInstance(this).registerReceiver(mSettingsReceiver, filter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so only a resumed lobby
        // answers the settings button and each resume adds exactly one registration.
        OrderEnabledLocalBroadcastManager.getInstance(this).unregisterReceiver(mSettingsReceiver);
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_podcasts, Menu.NONE, R.string.podcasts)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The podcasts item is added before the framework's own items.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_podcasts) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, GDPodcastListFragment.newInstance(item.getTitle().toString()),
                            GDPodcastListFragment.TAG)
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
