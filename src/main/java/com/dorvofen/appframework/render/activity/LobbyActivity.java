package com.dorvofen.appframework.render.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.fragment.LeftDrawerFragment;
import com.dorvofen.appframework.render.fragment.LobbyPageFragment;
import com.dorvofen.appframework.render.fragment.RenderActivityHelperFragment;
import com.dorvofen.appframework.render.util.LobbyActivityBuilder;

/**
 * The lobby: the lobby page (or the page of {@link LobbyActivityBuilder#EXTRA_LOBBY_UUID}) in the
 * content area, the menu pages in the left drawer. Buttons open their pages and screens in the
 * content area; a deep link in the intent's data is opened through the router.
 */
public class LobbyActivity extends AppCompatActivity implements RenderActivityHelperFragment.DynamicContentHolder,
        LeftDrawerFragment.NavigationUIController {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appframe__render__activity_lobby);
        // Safe on every creation: after a recreation the helper comes back under its tag and
        // attach finds it instead of adding a second one.
        RenderActivityHelperFragment.attach(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.appframe__render__drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.appframe__render__drawer_open, R.string.appframe__render__drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        onToggleHomeButton(true);

        // Only on first creation, because after a recreation the fragment manager restores both
        // fragments itself and replacing them would throw away their restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, LobbyPageFragment.getInstance(
                            getIntent().getStringExtra(LobbyActivityBuilder.EXTRA_LOBBY_UUID)))
                    .replace(R.id.appframe__render__left_drawer, LeftDrawerFragment.getInstance())
                    .commit();
            // Also first creation only, so that a rotation does not open the deep link a second
            // time.
            AppFrameworkApplicationHelper.getInstance().onCheckForDeepLink(getIntent());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer restores its open or closed state after onCreate, so syncing here gives the
        // indicator the restored state rather than the initial one.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button to open or close the drawer; other items fall through
        // to the superclass.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it leave the screen.
        if (mDrawerLayout.isDrawerOpen(findViewById(R.id.appframe__render__left_drawer))) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass hands the result to the activity's fragments; the modules get it after
        // them.
        RenderActivityHelperFragment.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RenderActivityHelperFragment.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDynamicPageCreated(String pageUUID, String title) {
        // The new page opens in the content area, so the drawer is closed to show it.
        closeDrawer();
    }

    @Override
    public void onToggleActionbar(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (show) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void setActionbarTitle(String title) {
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onLeftNavigationNotAvailable() {
        // Locked closed, with no indicator and no home button, so the drawer cannot be opened by
        // swipe or button.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        onToggleHomeButton(false);
    }

    private void onToggleHomeButton(boolean show) {
        // Without a support action bar this does nothing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(show);
        }
    }
}
