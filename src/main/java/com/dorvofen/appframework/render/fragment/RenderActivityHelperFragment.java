/*
 * The helper instance matters only while the screen is resumed, when its two receivers are
 * registered: button clicks arrive through OrderEnabledLocalBroadcastManager, so receivers are
 * called by filter priority, and service messages arrive through the support
 * LocalBroadcastManager. Every dispatch walks AppFrameworkManager's module list in its own order
 * and stops at the first module that claims the event. The two static dispatchers need no attached
 * instance and are called by the screen itself.
 */
package com.dorvofen.appframework.render.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.render.util.ButtonLocalBroadcastReceiver;
import com.dorvofen.appframework.render.util.OrderEnabledLocalBroadcastManager;
import com.dorvofen.appframework.render.view.ButtonCore;

/**
 * A fragment without a view that a screen attaches to take part in the framework: while the screen
 * is resumed, button clicks go to the modules' {@link AbsAppFrameworkModule.OnButtonListener}s and
 * the fragment or dialog a module returns is shown, and the command service's broadcasts go to the
 * {@link AbsAppFrameworkModule.ServiceBroadcastMessageListener}s. The screen hands its activity and
 * permission results to {@link #dispatchActivityResult} and {@link #dispatchRequestPermissionsResult}.
 */
public class RenderActivityHelperFragment extends Fragment {

    /**
     * The tag lets attach find the instance the fragment manager already holds.
     */
    private static final String FRAG_TAG = RenderActivityHelperFragment.class.getSimpleName();
    /**
     * The service receiver's filter matches only this action.
     */
    private static final String ACTION_SERVICE = "com.dorvofen.appframework.core.service.AppFrameworkService";

    /**
     * Implemented by the screen that hosts dynamic pages.
     */
    public interface DynamicContentHolder {
        void onDynamicPageCreated(String pageUUID, String title);

        void onToggleActionbar(boolean show);

        void setActionbarTitle(String title);
    }

    /**
     * Attaches the helper once to the activity.
     */
    public static RenderActivityHelperFragment attach(FragmentActivity activity) {
        // Looking up by tag first finds the helper that was restored after the activity was
        // recreated, so a second helper is not added and its receivers are not registered twice.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        RenderActivityHelperFragment frag =
                (RenderActivityHelperFragment) fragmentManager.findFragmentByTag(FRAG_TAG);
        if (frag == null) {
            frag = new RenderActivityHelperFragment();
            // commitNow adds the fragment synchronously, so the returned instance is already
            // attached and a following attach call finds it.
            fragmentManager.beginTransaction().add(frag, FRAG_TAG).commitNow();
        }
        return frag;
    }

    /**
     * Hands an activity result to the modules until one handles it.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // The first module that returns true ends the loop; if none does, the result is dropped
        // without any other handling.
        for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance().getModules()) {
            if (module instanceof AbsAppFrameworkModule.OnActivityResultListener
                    && ((AbsAppFrameworkModule.OnActivityResultListener) module)
                    .onAFActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    /**
     * Hands a permission result to the modules until one handles it.
     */
    public static void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result follows the same rule: the first listener returning true stops the
        // rest.
        for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance().getModules()) {
            if (module instanceof AbsAppFrameworkModule.OnRequestPermissionResultListener
                    && ((AbsAppFrameworkModule.OnRequestPermissionResultListener) module)
                    .onAFRequestPermissionResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
    }

    private final ButtonLocalBroadcastReceiver mButtonReceiver = new ButtonLocalBroadcastReceiver() {
        @Override
        public boolean onDynamicButtonClick(Context context, int buttonType, String linkUUID, ParcelableSparseArray buttonArgs) {
            // Once the fragment is detached there is no activity to show anything in, so modules
            // are not asked.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return false;
            }
            // The button's display text is passed to the modules as the title.
            String title = getBroadcast().getStringExtra(ButtonCore.EXTRA_BUTTON_DISPLAY_TEXT);
            for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance().getModules()) {
                if (!(module instanceof AbsAppFrameworkModule.OnButtonListener)) {
                    continue;
                }
                // The first module that returns a non-null result wins, and modules after it are
                // not called.
                Object result = ((AbsAppFrameworkModule.OnButtonListener) module)
                        .onDefaultButtonHandler(activity, buttonType, title, linkUUID, buttonArgs);
                // DialogFragment is tested before Fragment because every DialogFragment is also a
                // Fragment; the button type becomes the tag, for example type 4 is shown under
                // "4".
                if (result instanceof DialogFragment) {
                    ((DialogFragment) result).show(activity.getSupportFragmentManager(), String.valueOf(buttonType));
                } else if (result instanceof Fragment) {
                    // A plain fragment is passed to onHandleNewFragment together with the link
                    // UUID.
                    onHandleNewFragment((Fragment) result, activity, linkUUID);
                }
                if (result != null) {
                    // Handled; the broadcast goes on so that the drawer still marks the button.
                    return false;
                }
            }
            // Also false when no module handled the click, so receivers with lower priority still
            // get it.
            return false;
        }
    };

    private final BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored, because listeners receive only the extras
            // bundle.
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            // The first listener that returns true consumes the message.
            for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance().getModules()) {
                if (module instanceof AbsAppFrameworkModule.ServiceBroadcastMessageListener
                        && ((AbsAppFrameworkModule.ServiceBroadcastMessageListener) module)
                        .onServiceMessageBroadcasted(extras)) {
                    return;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause means that clicks and messages reach modules
        // only while the screen is in the foreground; new IntentFilters have the default priority
        // 0.
        OrderEnabledLocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mButtonReceiver, new IntentFilter(ButtonCore.INTENT_ACTION_BUTTON_CLICK));
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mServiceReceiver, new IntentFilter(ACTION_SERVICE));
    }

    @Override
    public void onPause() {
        // Unregistering happens before super.onPause, while getActivity still returns the activity
        // that both managers are looked up with.
        OrderEnabledLocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mButtonReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mServiceReceiver);
        super.onPause();
    }
}
