package com.dorvofen.appframework.map.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.map.R;

/**
 * Tells the user that the building's map could not be loaded. Closing it (OK or back) tells the
 * parent fragment or activity, which leaves the map.
 */
public class MapFailDialogFragment extends DialogFragment {

    /**
     * Implemented by the parent fragment or the activity that shows this dialog.
     */
    public interface MapFailDialogFragmentListener {
        void onMapFailDialogDismissed();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.appframe__map__fail_title)
                .setMessage(R.string.appframe__map__fail_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button also closes the dialog itself but does not call onCancel,
                        // so the listener is told once.
                        notifyDismissed();
                    }
                })
                .create();
    }

    /**
     * Back closes the dialog as OK does. (A dialog closed because its screen goes away tells
     * nobody.)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // onCancel runs on back or any other cancel, but not on the OK button.
        super.onCancel(dialog);
        notifyDismissed();
    }

    private void notifyDismissed() {
        MapFailDialogFragmentListener listener =
                FragmentUtils.getParent(this, MapFailDialogFragmentListener.class);
        // When no parent implements the listener, nobody is told and the map stays open.
        if (listener != null) {
            listener.onMapFailDialogDismissed();
        }
    }
}
