package com.dorvofen.appframework.render.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.fragment.LayerSwitchHelperFragment;

/**
 * Use this class to get the {@link Activity} that the {@link LayerSwitchHelperFragment} is in. This will load via the
 * {@link AbsAppFrameworkModule.LayerSwitchActivityProvider}
 */
public class LayerPickerActivityBuilder {

    private String[] mLayers;

    private boolean mShouldPersist = false;

    private String mTitle;

    private boolean mShowTopLevel = false;

    private String mRoutePath;

    private String mSearchHint;

    public LayerPickerActivityBuilder() {
    }

    /**
     * Wraps a single layer in a one-element array.
     */
    public LayerPickerActivityBuilder(String layers) {
        this.mLayers = new String[] { layers };
    }

    public LayerPickerActivityBuilder(String[] layers) {
        this.mLayers = layers;
    }

    /**
     * Change the title for this layer switch
     *
     * @param title
     *            - Title to use
     * @return - Returns this object for chaining
     */
    public LayerPickerActivityBuilder title(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * Indicates if switch updates the core auth-manager or not
     *
     * @param shouldPersist
     *            - true indicates the layer switch updates of core auth-manager, false does not
     * @return - Returns this object for chaining
     */
    public LayerPickerActivityBuilder persist(boolean shouldPersist) {
        this.mShouldPersist = shouldPersist;
        return this;
    }

    /**
     * Setup if we should show the top level layer in menu
     *
     * @param showTopLevel
     *            - True if we want to show top level layer, false if not
     * @return - Returns this object for chaining
     */
    public LayerPickerActivityBuilder showTopLevel(boolean showTopLevel) {
        this.mShowTopLevel = showTopLevel;
        return this;
    }

    /**
     * Allows to set a query hint for the search field.
     *
     * @param searchHint
     * @return - Returns this object for chaining
     */
    public LayerPickerActivityBuilder searchHint(String searchHint) {
        this.mSearchHint = searchHint;
        return this;
    }

    /**
     * Calling this means that after the layer is changed we will commit the route indicated here.
     *
     * @param routePath
     *            - Route to commit.
     * @return - Chaining
     */
    public LayerPickerActivityBuilder commitRoute(String routePath) {
        this.mRoutePath = routePath;
        return this;
    }

    /**
     * Start the Activity to use this builders configuration for the picker.
     *
     * @param context
     *            - Context to use
     */
    public void show(Context context) {
        AbsAppFrameworkModule layerSwitchActivityProviderModule = AppFrameworkManager.getInstance().getModuleThatImplements(
                AbsAppFrameworkModule.LayerSwitchActivityProvider.class);
        Class<? extends Activity> layerPickerActivity = null;

        if (layerSwitchActivityProviderModule != null) {

            layerPickerActivity = ((AbsAppFrameworkModule.LayerSwitchActivityProvider) layerSwitchActivityProviderModule).getLayerSwitchActivityClass();
        }
        // A null context falls back to the current activity, which must then be non-null.
        if (context == null) {
            // Context was not given as the first ref so we are stuck using current activity
            AppFrameworkApplicationHelper instance = AppFrameworkApplicationHelper.getInstance();
            Activity currentActivity = instance.getCurrentActivity();
            context = currentActivity;
        }

        // layerPickerActivity is null when no module provides the picker activity.
        Intent launchIntent = new Intent(context, layerPickerActivity);
        // An empty title falls back to the default layer-title string.
        String title = TextUtils.isEmpty(this.mTitle) ? context.getString(R.string.appframe__render__layer_title) : this.mTitle;
        launchIntent.putExtra("custom_title", title);
        launchIntent.putExtra(LayerSwitchHelperFragment.EXTRA_LAYERS, this.mLayers);
        launchIntent.putExtra(LayerSwitchHelperFragment.EXTRA_PERSIST, this.mShouldPersist);
        launchIntent.putExtra(LayerSwitchHelperFragment.EXTRA_SHOW_TOP_LEVEL, this.mShowTopLevel);
        launchIntent.putExtra(LayerSwitchHelperFragment.EXTRA_POST_LAYER_CHANGE_ROUTE, this.mRoutePath);
        launchIntent.putExtra("extra_search_hint", this.mSearchHint);
        context.startActivity(launchIntent);
    }
}
