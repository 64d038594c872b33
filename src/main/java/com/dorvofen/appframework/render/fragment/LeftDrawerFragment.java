/*
 * Shows the default menu page for the current layer in a recycler list and keeps one of its
 * buttons marked as selected. One cursor loader finds the menu page, which it passes to
 * loadDynamicPage, or else tells a parent NavigationUIController that no menu exists; a second
 * loader looks up the lobby page UUID. When rendering ends, the button that links to that lobby is
 * selected. Afterwards, back-stack changes select the button for the current page, and
 * button-click broadcasts, received only between onResume and onPause, select the clicked button.
 */
package com.dorvofen.appframework.render.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.provider.modules.CoreProviderContract;
import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.adapter.DynamicContentRecyclerAdapter;
import com.dorvofen.appframework.render.util.ButtonLocalBroadcastReceiver;
import com.dorvofen.appframework.render.util.OrderEnabledLocalBroadcastManager;

/**
 * A Fragment that can be used to display common content to show inside of a
 * presenting lobby. The fragment displays the top-level menu items where their
 * page_menu_position is set to 0. Currently menu positions values that are
 * greater than 0 are ignored.
 */
public class LeftDrawerFragment extends RVDynamicPageFragment {

    /**
     * Returns a fresh instance with no arguments; which page it shows is decided by the loaders,
     * not by the caller.
     */
    public static LeftDrawerFragment getInstance() {
        return new LeftDrawerFragment();
    }

    /**
     * The two IDs must differ within this fragment's LoaderManager, because initLoader with an ID
     * that is already in use reuses the existing loader and its callbacks.
     */
    public static final int LOADER_LEFT_NAV_ID = 0x65;
    public static final int LOADER_LOBBY_ID = 0x66;

    /**
     * Set only by the lobby lookup loader; if rendering finishes before that loader delivers a
     * row, onPageRenderFinish passes null.
     */
    private String mLobbyPageUUID;

    private FragmentManager.OnBackStackChangedListener mBackStackListener;

    /**
     * Runs after the menu page has rendered and selects the button whose link UUID equals the
     * lobby page UUID, so the lobby entry is highlighted at first.
     */
    @Override
    protected void onPageRenderFinish(Loader loader) {
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        if (adapter instanceof DynamicContentRecyclerAdapter) {
            ((DynamicContentRecyclerAdapter) adapter).setButtonWithLinkUUIDSelected(mLobbyPageUUID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener is added to the activity's manager on every onCreate and removed in onDestroy, so
        // the selection follows the current page after back-stack changes.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
                if (adapter instanceof DynamicContentRecyclerAdapter) {
                    ((DynamicContentRecyclerAdapter) adapter)
                            .setButtonWithLinkUUIDSelected(RenderManager.with(getActivity()).getCurrentPageUUID());
                }
            }
        });
    }

    /**
     * getActivity() can already be null at this point, so removal is guarded; clearing the field
     * keeps the listener from being removed twice.
     */
    @Override
    public void onDestroy() {
        if (mBackStackListener != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
            mBackStackListener = null;
        }
        super.onDestroy();
    }

    /**
     * Both loaders start here; after a configuration change initLoader reconnects to the existing
     * loaders and they deliver their last cursors again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_LEFT_NAV_ID, null, mLoaderCallbacks);
        getLoaderManager().initLoader(LOADER_LOBBY_ID, null, mLoaderCallbacksLobbyLookUp);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter("com.dorvofen.appframework.button.CLICK");
        intentFilter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);

        OrderEnabledLocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mButtonClickReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        OrderEnabledLocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(mButtonClickReceiver);
        super.onPause();
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    String currentPropertyUUID = AppFrameworkManager.getInstance().getCurrentLayerUUID();
                    // With layer "L1" the selection is "page_is_default_menu=1 AND
                    // page_menu_position=0 AND layer_uuid =?" with args ["L1"]; with a null or
                    // empty layer it ends in "layer_uuid is null" and has no args, so only pages
                    // without a layer match.
                    String selection = "page_is_default_menu=1" +
                            " AND " + "page_menu_position=0";
                    String[] selectionArgs = null;

                    if (!TextUtils.isEmpty(currentPropertyUUID)) {
                        selection += " AND " + "layer_uuid" + " =?";
                        selectionArgs = new String[]{currentPropertyUUID};

                    } else {
                        selection += " AND " + "layer_uuid" + " is null";
                    }

                    return new CursorLoader(
                            getActivity(),
                            CoreProviderContract.getContentUri(
                                    AppFrameworkManager.getInstance().getCoreAuthority(),
                                    "pages"),
                            null,
                            selection,
                            selectionArgs,
                            null);
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    LogWrap.d();

                    // Only the first matching row is used; an empty or null cursor goes to the
                    // parent controller instead.
                    if (data != null && data.moveToFirst()) {
                        try {
                            // An IllegalStateException thrown while reading the column or loading
                            // the page is only printed, so the drawer is left without content
                            // instead of crashing.
                            String pageUUID = data.getString(data.getColumnIndex("page_uuid"));
                            loadDynamicPage(pageUUID);
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
                    } else {
                        // The parent may not implement the interface, in which case the missing
                        // menu is silently ignored.
                        NavigationUIController callbackController = FragmentUtils.getParent(LeftDrawerFragment.this, NavigationUIController.class);
                        if (callbackController != null) {
                            callbackController.onLeftNavigationNotAvailable();
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {

                }
            };

    /**
     * The filter is given the lowest system priority, so where delivery follows priority,
     * higher-priority receivers of the same click get it first.
     */
    private ButtonLocalBroadcastReceiver mButtonClickReceiver = new ButtonLocalBroadcastReceiver() {

        @Override
        public boolean onDynamicButtonClick(Context context, int buttonType, String linkUUID, ParcelableSparseArray buttonArgs) {
            // Rebroadcast clicks are skipped so the selection changes once per real click; it
            // selects by the button_uuid extra, not by linkUUID, and the method returns false in
            // every case.
            if (!getBroadcast().getBooleanExtra("is_rebroadcast", false)) {
                LogWrap.d("button click", "linkUUID = " + linkUUID, "buttonType = " + buttonType);

                RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
                String lastButtonUUID = getBroadcast().getStringExtra("button_uuid");

                if (adapter instanceof DynamicContentRecyclerAdapter) {
                    ((DynamicContentRecyclerAdapter) adapter).setSingleSelected(lastButtonUUID);
                }
            }

            return false;
        }
    };

    /**
     * Queries the pages/lobby URI with no selection; only page_uuid from the first row is kept,
     * and an empty result leaves the previous value unchanged.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacksLobbyLookUp =
            new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(getActivity(),
                    CoreProviderContract.getContentUri(
                            AppFrameworkManager.getInstance().getCoreAuthority(),
                            "pages/lobby"),
                    null,
                    null,
                    null,
                    null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            LogWrap.d();

            if (data != null && data.moveToFirst()) {
                mLobbyPageUUID = data.getString(data.getColumnIndex("page_uuid"));
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {}
    };

    /**
     * Provides a way to add additional contextual callbacks to activity
     * while using the LeftDrawerFragment.
     */
    public interface NavigationUIController {
        /**
         * Called when no default menu page at position 0 exists for the current layer.
         */
        void onLeftNavigationNotAvailable();
    }
}
