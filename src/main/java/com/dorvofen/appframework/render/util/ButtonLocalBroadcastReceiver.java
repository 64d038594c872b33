package com.dorvofen.appframework.render.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.render.R;

/**
 * Our broadcast receiver that handles what to do with each button type.
 */
public abstract class ButtonLocalBroadcastReceiver extends LocalBroadcastReceiver {

    public static final String EXTRA_IS_REBROADCAST = "is_rebroadcast";

    /**
     * Extra indicating this broadcast should create a new navigation root.
     */
    public static final String EXTRA_NEW_NAV_ROOT = "new_nav_root";

    /**
     * Whether the current broadcast creates a new navigation root.
     */
    private boolean mIsNewNavigationRoot;

    private Intent mBroadcast = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Resets the consumed flag so a value left from the previous broadcast cannot leak into
        // this one.
        clearConsumeBroadcast();

        String linkUUID = intent.getStringExtra("link_uuid");
        int buttonType = intent.getIntExtra("button_type", 0);
        ParcelableSparseArray buttonArgs = intent.getParcelableExtra("button_args");

        mIsNewNavigationRoot = intent.getBooleanExtra(EXTRA_NEW_NAV_ROOT, false);

        // Keeps the intent so getBroadcast works inside the click callbacks.
        this.mBroadcast = intent;

        // A true return from onDynamicButtonClick consumes the broadcast and skips the deprecated
        // handler; false falls back to onReceiveButtonClick.
        if( onDynamicButtonClick(context,buttonType,linkUUID,buttonArgs) ) {
            // we handled this button consume the broadcast
            this.consumeBroadcast();
        } else {
            // we did not handled this button call the old listener
            onReceiveButtonClick(context, buttonType, linkUUID, buttonArgs);
        }

    }

    /**
     * Method for handling a click for a dynamic created button
     */
    public boolean onDynamicButtonClick(Context context, int buttonType, String linkUUID, ParcelableSparseArray buttonArgs) {
        // The default handles nothing, so subclasses override it and return true for buttons they
        // handle.
        return false;
    }

    /**
     * Method for handling a click for the callers buttons
     * 
     * @deprecated use onDynamicButtonClick with return true for consuming broadcast events
     */
    @Deprecated
    public void onReceiveButtonClick(Context context, int buttonType, String linkUUID, ParcelableSparseArray buttonArgs) {
        // implementation up to other classes.
    }

    /**
     * This method lets us know if the broadcast we received indicates that a new set of fragments should be created.
     * 
     * @return - True if this broadcast has indicated a new set of fragments is needed, false otherwise.
     */
    public boolean isNewNavigationRoot() {
        return mIsNewNavigationRoot;
    }

    /**
     * Gets the current broadcast this receiver is working with.
     * 
     * @return - The current broadcast this receiver is working with.
     */
    public Intent getBroadcast() {
        return mBroadcast;
    }

    /**
     * This will handle a new instantiated fragment for example a webview or lobby.
     * 
     * @param newFragment
     *            - The handled and ready fragment to set as page root.
     * @param origin
     *            - Activity launching the new fragment
     * @param tag
     *            - Tag for fragment
     */
    public void onHandleNewFragment(Fragment newFragment, Activity origin, String tag) {

        // Make sure the action bar is visible before showing the new fragment.
        if (origin instanceof AppCompatActivity) {
            // The cast below assumes origin is an AppCompatActivity; any other activity fails at
            // the getSupportFragmentManager call.
            if (((AppCompatActivity) origin).getSupportActionBar() != null) {
                ((AppCompatActivity) origin).getSupportActionBar().show();
            }
        }

        // Start a new fragment transaction to replace our view for our action bar.
        FragmentManager fragmentManager = ((AppCompatActivity) origin).getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransitionStyle(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        boolean stackMenuPages = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("render.stack_menu_pages", false);

        // Add to the back stack unless this is a new navigation root, or menu pages are configured to stack
        if (!isNewNavigationRoot() || stackMenuPages) {
            trans.addToBackStack(null);
        }
        trans.replace(R.id.fragment_placeholder, newFragment, tag).commit();
    }

    /**
     * This will handle a new instantiated fragment.
     * 
     * @param newFragment
     *            - The handled and ready fragment to set as page root.
     * @param tag
     *            - Tag for the added fragment
     */
    @Deprecated
    public void onHandleNewFragment(Fragment newFragment, String tag) {
        // Uses the current activity as origin, so it must be an AppCompatActivity for the
        // replacement to work.
        onHandleNewFragment(newFragment, AppFrameworkApplicationHelper.getInstance().getCurrentActivity(), tag);
    }

}
