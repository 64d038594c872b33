/*
 * Process-wide singleton for rendering settings and helpers. It keeps a debug flag, a button tint,
 * the current page UUID and a weak link to the last parent fragment, and stores a drawer-opened
 * flag in shared preferences. getViewForContentItem turns one content row into a View by asking
 * registered content modules from the newest backwards and falls back to a text label. Static
 * helpers parse "r,g,b[,a]" colour strings, show a no-network snackbar, check connectivity and
 * look up the form manager.
 */
package com.dorvofen.appframework.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AbsContentModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.form.FormManager;
import com.dorvofen.appframework.render.form.FormManagerProvider;
import com.dorvofen.appframework.render.view.ButtonCore;
import com.dorvofen.appframework.render.view.HBTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RenderManager {

    /**
     * Static, so debug() on any instance changes what the static isDebug() reports everywhere.
     */
    private static boolean mDebug = false;

    private Gson mGson;

    private static RenderManager INSTANCE = null;

    /**
     * Opaque white marks "not set"; getButtonTintColor replaces it with a value derived from the
     * app's primary colour.
     */
    private int mButtonTintColor = 0xFFFFFFFF;

    private String mCurrentPageUUID = null;

    private WeakReference<Fragment> mCurrentParentFragment;

    private static final String PREF_RENDER__DRAWER_OPENED = "render__drawer_opened_first_time";

    private final SharedPreferences mSharedPrefs;

    private ArrayList<WeakReference<View>> mTrackedViews = new ArrayList<WeakReference<View>>();

    private ConnectivityManager mConnectivityManager;

    /**
     * Only the preferences handle is taken from the context; the context itself is not kept.
     */
    private RenderManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        mSharedPrefs = context.getSharedPreferences("appframework_render.xml", Context.MODE_PRIVATE);
        mGson = new Gson();
    }

    /**
     * The first call creates the instance; the context passed to any later call is ignored.
     */
    public static RenderManager with(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RenderManager(context);
        }

        return INSTANCE;
    }

    public RenderManager debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public String getCurrentPageUUID() {
        return mCurrentPageUUID;
    }

    public void setCurrentPageUUID(String pageUUID) {
        this.mCurrentPageUUID = pageUUID;
    }

    public RenderManager buttonTintColor(int buttonTintColor) {
        this.mButtonTintColor = buttonTintColor;
        return this;
    }

    public void setDrawerOpenedByUserForFirstTime() {
        mSharedPrefs.edit().putBoolean(PREF_RENDER__DRAWER_OPENED, true)
                .apply();
    }

    public boolean hasDrawerBeenOpenedByUserFirstTime() {
        return mSharedPrefs.getBoolean(PREF_RENDER__DRAWER_OPENED, false);
    }

    /**
     * Reads content_type, content_uuid and meta from the cursor's current row, so the caller must
     * position the cursor first.
     */
    public View getViewForContentItem(Cursor data, Context context, Fragment parentFragment,
                                      ViewGroup.LayoutParams lp, Bundle savedInstanceState) {

        // Display this item's content, and dispatch it for processing.
        // Content layout
        View view;
        // Content type
        String contentType = null;
        // Content UUID
        String contentUUID;
        // Content meta
        String meta;
        // Break out the components
        LogWrap.d();

        // Position -1 means the cursor is still before its first row.
        if (data.getPosition() == -1) {
            throw new RuntimeException("Cursor must be advanced to at least the first position.");
        }

        // Remembered so getCurrentParentFragment can return the fragment of the most recent
        // render.
        mCurrentParentFragment = new WeakReference<Fragment>(parentFragment);

        contentType = data.getString(data.getColumnIndex("content_type"));
        contentUUID = data.getString(data.getColumnIndex("content_uuid"));
        meta = data.getString(
                data.getColumnIndex("meta"));

        AbsContentModule renderingModule = null;

        // Iterate backwards so the LAST registered module gets the chance to render first.
        for (int i = CoreModule.getInstance().getContentModules().size() - 1; i >= 0; i--) {
            AbsContentModule candidateModule = CoreModule.getInstance().getContentModules().get(i);
            // The first module to accept, counting down from the most recently registered, renders
            // the row, so later registrations override earlier ones.
            if (candidateModule.canRender(context, mGson, meta, data)) {
                renderingModule = candidateModule;
                LogWrap.d("Picking " + renderingModule.getClass().getName() + " to render [" +
                        contentType + "]" +
                        " for UUID ["+contentUUID+"]");
                break;
            }
        }

        // The parent fragment's id is passed on, so parentFragment must not be null when a module
        // is found.
        if (renderingModule != null) {
            view = renderingModule.onRenderView(
                    context, meta, data,
                    savedInstanceState,
                    parentFragment.getId(), lp);

        } else {
            // Nobody could render, show the content type as a basic fail-state.
            LogWrap.e("Module for contentType " + contentType + " not found.");
            // Fallback so a row with no matching module still yields a visible view, for example
            // "[ video ]" for content type video.
            view = new HBTextView(context);
            ((HBTextView) view).setText("[ " + contentType + " ]");
        }

        // In debug mode, each rendered view carries its content UUID as a tag, and a long press
        // fires a button event carrying that UUID and the view's class name.
        if (RenderManager.isDebug() && view != null) {
            view.setTag(R.id.appframe__render__debug_tag, contentUUID);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ButtonCore.ButtonBuilder b = new ButtonCore.ButtonBuilder(v.getContext());
                    // Debug button type
                    b.type(2147483646);
                    b.extra("contentuuid", contentUUID);
                    b.extra("view", v.getClass().getName());
                    b.fire();
                    return true;
                }
            });
        }

        return view;
    }

    /**
     * @deprecated Provide a SavedInstanceState {@link #getViewForContentItem(Cursor, Context, Fragment, ViewGroup.LayoutParams, Bundle)}
     */
    @Deprecated
    public View getViewForContentItem(Cursor data, Context context, Fragment parentFragment,
                                      ViewGroup.LayoutParams lp) {
        return getViewForContentItem(data, context, parentFragment, lp, null);
    }

    public Fragment getCurrentParentFragment() {
        return mCurrentParentFragment != null ? mCurrentParentFragment.get() : null;
    }

    /**
     * Removes the first tracked view whose id equals v's id; cleared references are skipped, and
     * nothing happens when there is no match.
     */
    public void onDetachView(View v) {
        // Find and remove that instance from the list of Views.
        WeakReference<View> removeMeRef = null;
        for (WeakReference<View> viewRef : mTrackedViews) {
            View view = viewRef.get();
            if (view != null
                    && view.getId() == v.getId())  {
                removeMeRef = viewRef;
                break;
            }
        }
        if (removeMeRef != null) {
            mTrackedViews.remove(removeMeRef);
        }
    }

    /**
     * An explicit tint of 0xFFFFFFFF cannot be kept, because it is treated as unset and replaced.
     */
    public int getButtonTintColor(Context context) {
        if (mButtonTintColor == 0xFFFFFFFF) {
            // Automagically grab the app's primary color
            int primaryColor = CoreModule.getInstance().getPrimaryColor(context);
            // Keeps the primary colour's RGB and forces alpha to 0xC8; for example, primary
            // 0xFF3F51B5 becomes 0xC83F51B5.
            mButtonTintColor = 0xC8000000 | (0x00FFFFFF & primaryColor);
        }
        return mButtonTintColor;
    }

    /**
     * Parses comma-separated components in 0.0 to 1.0, with alpha last when four are given; a null
     * or empty string gives 0, which is fully transparent.
     */
    public static int getColor(String doubles) {
        int color = 0x00000000;

        if (!TextUtils.isEmpty(doubles)) {
            // Found a color string
            String [] splits = doubles.split(",");
            double [] components = new double[splits.length];
            for (int ii = 0; ii < splits.length; ii++) {
                try {
                    // An unparseable part is logged and left at 0.0 instead of aborting the parse.
                    components[ii] = Double.valueOf(splits[ii]);
                } catch (NumberFormatException nfe) {
                    LogWrap.e("Invalid color string. Expected in format 'r,g,b,a' with values from 0.0 to 1.0, but found '"
                            +doubles + "'."
                    );
                }
            }

            // Each component is scaled by 255 and truncated, so "1,0.5,0,1" gives argb(255, 255,
            // 127, 0).
            if (components.length == 4) {
                color = Color.argb(
                        (int) (components[3] * 255),
                        (int) (components[0] * 255),
                        (int) (components[1] * 255),
                        (int) (components[2] * 255));
            } else if (components.length == 3) {
                // Three components give an opaque colour; any other count logs an error and
                // returns 0.
                color = Color.rgb(
                        (int) (components[0] * 255),
                        (int) (components[1] * 255),
                        (int) (components[2] * 255)
                );
            } else {
                LogWrap.e("Invalid color string. Expected in format 'r,g,b,a' with values from 0.0 to 1.0, but found '"
                        +doubles + "'."
                );
            }
        }
        return color;
    }

    /**
     * The snackbar stays until dismissed; the empty OK action gives the user a way to dismiss it.
     */
    public static void showNoNetworkMessage(View anchor) {
        Snackbar.make(anchor, R.string.appframe__render__snackbar_no_internet,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing required
                    }
                }).show();
    }

    /**
     * The ConnectivityManager is fetched from the application context on first use and cached; a
     * network that is still connecting counts as connected.
     */
    public boolean isConnectedToNetwork() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) AppFrameworkManager.getInstance()
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }

    /**
     * Casts the module registered for FormManagerProvider and asks it for the form manager
     * instance.
     */
    public static FormManager getFormManager() {
        FormManagerProvider formManagerProvider =
                (FormManagerProvider) AppFrameworkManager.getInstance().getModuleThatImplements(
                        FormManagerProvider.class
                );

        return formManagerProvider.onGetFormManagerInstance();

    }
}
