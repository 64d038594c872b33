/*
 * Builds an alert dialog asking the user to turn on location and logs a screen view each time the
 * dialog is created. Both buttons pass their DialogInterface button constant to one handler. The
 * positive button logs an action and opens the system location settings. The negative button
 * notifies a parent listener, if one exists, and dismisses.
 */
package com.dorvofen.appframework.map.home2venue.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.map.R;

public class H2VEnableLocationDialogFragment extends DialogFragment {

    public static final String TAG = H2VEnableLocationDialogFragment.class.getSimpleName();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AnalyticsManager.getInstance().onScreenViewed("Enable Location Dialog");

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.appframe__map__home2venue_dialog_location_title))
                .setMessage(getString(R.string.appframe__map__home2venue_dialog_location_body))
                .setPositiveButton(R.string.appframe__map__home2venue_dialog_location_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogResponse(which);
                    }
                })
                .setNegativeButton(R.string.appframe__map__home2venue_dialog_location_settings_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogResponse(which);
                    }
                }).create();
    }

    /**
     * which is the button constant the dialog supplies. No neutral button is set, so only the two
     * cases below arrive, and any other value does nothing.
     */
    private void dialogResponse(int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                AnalyticsManager.getInstance().onScreenAction("Enable Location Dialog", "Launch App Settings For Location");
                // There is no explicit dismiss here; an AlertDialog closes itself after a button
                // click.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // The listener comes from FragmentUtils.getParent with the interface type. When
                // that yields null, the dismissal goes unreported.
                EnableLocationDialogListener listener =
                        FragmentUtils.getParent(this, EnableLocationDialogListener.class);

                if (listener != null) {
                    listener.onEnableLocationDialogDismissed();
                }
                // Called after the listener, so the notification comes before the dialog closes.
                dismiss();
                break;
        }
    }

    /**
     * Takes no arguments because the fragment reads none.
     */
    public static H2VEnableLocationDialogFragment getInstance() {
        return new H2VEnableLocationDialogFragment();
    }

    /**
     * Listener to inform classes of dialog dismissal.
     */
    public interface EnableLocationDialogListener {
        /**
         * Called only for the negative button, not when the user opens settings or cancels the
         * dialog another way.
         */
        void onEnableLocationDialogDismissed();
    }
}
