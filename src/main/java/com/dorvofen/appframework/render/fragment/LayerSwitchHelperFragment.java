package com.dorvofen.appframework.render.fragment;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.persistance.ContentStorageUtil;
import com.dorvofen.appframework.core.provider.modules.PageTableModule;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.util.LobbyActivityBuilder;

/**
 * A Fragment that should be used to handle layer switching. You must bind an
 * OnLayerSwitchListener to it to perform handling if the switch fails.
 */
public class LayerSwitchHelperFragment extends Fragment {

    public static String EXTRA_LAYERS = "extra_layers";
    public static String EXTRA_PERSIST = "extra_persist";
    public static String EXTRA_SHOW_TOP_LEVEL = "extra_show_top_level";
    public static String EXTRA_POST_LAYER_CHANGE_ROUTE = "extra_post_change";

    public static final String EXTRA_CUSTOM_TITLE = "custom_title";
    public static final String EXTRA_SEARCH_HINT = "extra_search_hint";

    public static final String SWITCH_TOP_LEVEL = "top-level";

    private static final String FRAG_TAG = LayerSwitchHelperFragment.class.getSimpleName();

    /**
     * Attaches the helper to this activity, returning the one already registered under the shared
     * tag when present so repeated calls never add a second instance.
     */
    public static LayerSwitchHelperFragment attach(AppCompatActivity activity) {
        return attach(activity.getSupportFragmentManager());
    }

    /**
     * Looks the fragment up by tag first; a fresh instance is added and the transaction executed
     * immediately, so the returned fragment is already attached when the caller uses it.
     */
    private static LayerSwitchHelperFragment attach(FragmentManager fragmentManager) {
        LayerSwitchHelperFragment frag =
                (LayerSwitchHelperFragment) fragmentManager.findFragmentByTag(FRAG_TAG);
        if (frag == null) {
            frag = new LayerSwitchHelperFragment();
            fragmentManager.beginTransaction().add(frag, FRAG_TAG).commit();
            fragmentManager.executePendingTransactions();
        }
        return frag;
    }

    /**
     * Defaults to the real shim; replacing it lets the activity restart, finish and sync steps be
     * swapped out without changing the switch flow.
     */
    private DestructiveBehaviorShim mDestructiveBehaviorShimGuard = new DestructiveBehaviorShim();

    private String mPendingUUID;
    private String mPendingRoute;

    /**
     * Function when switching layer destroys and recreates an activity, then you can abstract the
     * destructive functions in this shim.
     *
     * @param shimGuard a shim
     */
    public void setDestructiveBehaviorShimGuard(DestructiveBehaviorShim shimGuard) {
        mDestructiveBehaviorShimGuard = shimGuard;
    }

    /**
     * Sets the route to open as a deep link once the layer switch has finished.
     *
     * @param route the route
     */
    public void setAfterLayerSwitchAction(String route) {
        mPendingRoute = route;
    }

    /**
     * A null UUID or "top-level" (any case) skips the sync and goes straight back to the lobby
     * with no layer set; any other value persists it, starts a layer sync and waits for the
     * service broadcast to finish the switch.
     */
    public void onStartLayerSwitch(String propertyUUID, boolean persist) {
        mPendingUUID = propertyUUID;
        if (mPendingUUID == null || mPendingUUID.equalsIgnoreCase(SWITCH_TOP_LEVEL)) {
            // Cleared before persisting so the stored layer becomes null rather than the
            // "top-level" marker string.
            mPendingUUID = null;
            onSetPersistedLayerUUID(persist);
            // Restarting with a null page UUID leaves the lobby builder to pick its default page;
            // the pending route is still passed as the deep link.
            mDestructiveBehaviorShimGuard.onRestartLobbyActivity(null, mPendingRoute);
            mDestructiveBehaviorShimGuard.onFinishOverlayActivity(getActivity());
            return;
        }

        onSetPersistedLayerUUID(persist);
        // Persisting happens before the sync starts, so the manager already reports the new layer
        // while the service fetches its details.
        mDestructiveBehaviorShimGuard.onSyncDynamicData(getActivity(), mPendingUUID);

        OnLayerSwitchListener listener = FragmentUtils
                .getParent(this, OnLayerSwitchListener.class);
        // The loading indicator is optional here, but onJumpToLayerLobby calls the same listener
        // without a null check, so a parent implementing it is needed once a sync result arrives.
        if (listener != null) {
            listener.onShowLoading(true);
        }
    }

    /**
     * Override for specific switch behaviour.
     * By default the pending layer is stored as the persisted layer or only as the current layer.
     *
     * @param persist whether the pending layer should be persisted
     */
    protected void onSetPersistedLayerUUID(boolean persist) {
        if (persist) {
            AppFrameworkManager.getInstance().setPersistedLayerUUID(mPendingUUID);
        } else {
            AppFrameworkManager.getInstance().setCurrentLayerUUID(mPendingUUID);
        }
    }

    /**
     * Reacts only to "get_layer_details" results; broadcasts with no service_state are ignored,
     * and both an error extra and a "sync_stop" state lead to the lobby lookup.
     */
    private BroadcastReceiver mAppFrameworkServiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String serviceState = intent.getStringExtra("service_state");
            if (serviceState == null) {
                return;
            }

            String serviceStartCommand = intent.getStringExtra("start_command");
            Bundle serviceExtras = intent.getBundleExtra("service_extras");

            LogWrap.d("state: " + serviceState);

            if ("get_layer_details".equalsIgnoreCase(serviceStartCommand)) {
                if (serviceExtras != null && serviceExtras.getString("error") != null) {
                    onJumpToLayerLobby();
                } else if (serviceState.equalsIgnoreCase("sync_stop")) {
                    onJumpToLayerLobby();
                }
            }
        }

        // Hides loading, then asynchronously queries the lobby page of the pending layer; the
        // first row's page_uuid restarts the lobby, and no row reports a failed switch.
        protected void onJumpToLayerLobby() {
            FragmentUtils.getParent(LayerSwitchHelperFragment.this, OnLayerSwitchListener.class)
                    .onShowLoading(false);
            // Fetch uuid for new property lobby.
            AsyncQueryHandler aqh = new AsyncQueryHandler(getContext().getContentResolver()) {
                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // The lobby is restarted before the overlay activity is finished, so a
                        // screen stays on top while the switch completes.
                        mDestructiveBehaviorShimGuard.onRestartLobbyActivity(
                                cursor.getString(cursor.getColumnIndex("page_uuid")),
                                mPendingRoute);
                        mDestructiveBehaviorShimGuard.onFinishOverlayActivity(getActivity());
                    } else {
                        LogWrap.e("Lobby not found for layer.");
                        FragmentUtils.getParent(LayerSwitchHelperFragment.this,
                                OnLayerSwitchListener.class).onLayerSwitchFailed();
                    }
                }
            };

            // Uses mPendingUUID as it stands when the result arrives, so a later
            // onStartLayerSwitch call changes which layer is looked up.
            String selection = PageTableModule.getLobbySelectionQuery(null, mPendingUUID);
            aqh.startQuery(0, null,
                    ContentStorageUtil.onWrapUri(PageTableModule.PageContract.CONTENT_URI),
                    null, selection, null, null);
        }
    };

    /**
     * The receiver is registered only while resumed, so sync results that arrive while paused are
     * missed and the switch is not completed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Listen for service events
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mAppFrameworkServiceBroadcastReceiver,
                new IntentFilter("com.dorvofen.appframework.core.service.AppFrameworkService")
        );
    }

    @Override
    public void onPause() {
        // No longer listening for service events
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mAppFrameworkServiceBroadcastReceiver);

        super.onPause();
    }

    public interface OnLayerSwitchListener {
        void onLayerSwitchFailed();

        void onShowLoading(boolean show);
    }

    /**
     * Bundles the steps that restart or finish activities or start the service, so they can be
     * overridden as one unit.
     */
    public static class DestructiveBehaviorShim {
        /**
         * Finish overlay activity.
         *
         * @param activity the overlay activity
         */
        public void onFinishOverlayActivity(Activity activity) {
            activity.finish();
        }

        /**
         * Opens the lobby activity on the target lobby page.
         *
         * @param targetLobbyPageUUID     the target lobby page uuid
         * @param afterLayerSwitchAction; the route to launch if applicable
         */
        public void onRestartLobbyActivity(String targetLobbyPageUUID, String afterLayerSwitchAction) {
            new LobbyActivityBuilder()
                    .uuid(targetLobbyPageUUID)
                    .deepLink(afterLayerSwitchAction)
                    .show();
        }

        /**
         * Perform the sync dynamic data function.
         *
         * @param activity the current activity in which the loader UI is located.
         * @param pendingLayerUUID the layer id to be synced.
         */
        public void onSyncDynamicData(Activity activity, String pendingLayerUUID) {
            // The service is started with the same "get_layer_details" command the receiver
            // filters on; renaming one without the other stops switches from completing.
            Bundle reqBundle = new Bundle();
            reqBundle.putString("layer_uuid", pendingLayerUUID);
            AppFrameworkService.startService(activity,
                    "get_layer_details", reqBundle);
        }
    }
}
