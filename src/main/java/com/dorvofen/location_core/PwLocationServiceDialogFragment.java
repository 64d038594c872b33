/*
 * Builds a cancelable alert dialog whose message, title and two button labels come from string
 * resource ids stored in the fragment arguments by newInstance. onCreateDialog reads those ids
 * back and attaches the two click listeners held in fields, so setOnPositiveClick and
 * setOnNegativeClick must be called before the dialog is created. onStart then stops touches
 * outside the dialog from dismissing it.
 */
package com.dorvofen.location_core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class PwLocationServiceDialogFragment extends DialogFragment {
    private static final String TAG = PwLocationServiceDialogFragment.class.getSimpleName();
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";
    private static final String ARG_POSITIVE_BUTTON = "positiveButton";
    private static final String ARG_NEGATIVE_BUTTON = "negativeButton";
    private DialogInterface.OnClickListener mOnPositiveClick;
    private DialogInterface.OnClickListener mOnNegativeClick;

    /**
     * All four ids are always stored; a part is left out of the dialog only if its id equals
     * Integer.MIN_VALUE, the default that onCreateDialog reads back.
     */
    public static PwLocationServiceDialogFragment newInstance(int message, int title, int positiveButton, int negativeButton) {
        Bundle messageBundle = new Bundle();
        messageBundle.putInt(ARG_MESSAGE, message);
        messageBundle.putInt(ARG_TITLE, title);
        messageBundle.putInt(ARG_POSITIVE_BUTTON, positiveButton);
        messageBundle.putInt(ARG_NEGATIVE_BUTTON, negativeButton);

        PwLocationServiceDialogFragment pwLocationServiceDialogFragment = new PwLocationServiceDialogFragment();
        pwLocationServiceDialogFragment.setArguments(messageBundle);

        return pwLocationServiceDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);

        // Integer.MIN_VALUE serves as the "not set" marker in each of the four reads; for example,
        // a message id of Integer.MIN_VALUE leaves the dialog with no message.
        int messageResourceId = getArguments().getInt(ARG_MESSAGE, Integer.MIN_VALUE);
        if (messageResourceId != Integer.MIN_VALUE) {
            alertDialogBuilder.setMessage(messageResourceId);
        }

        int titleResourceId = getArguments().getInt(ARG_TITLE, Integer.MIN_VALUE);
        if (titleResourceId != Integer.MIN_VALUE) {
            alertDialogBuilder.setTitle(titleResourceId);
        }


        int positiveButtonResourceId = getArguments().getInt(ARG_POSITIVE_BUTTON, Integer.MIN_VALUE);
        if (positiveButtonResourceId != Integer.MIN_VALUE) {
            // A null mOnPositiveClick still shows the button; pressing it then only dismisses the
            // dialog.
            alertDialogBuilder.setPositiveButton(positiveButtonResourceId, mOnPositiveClick);
        }


        int negativeButtonResourceId = getArguments().getInt(ARG_NEGATIVE_BUTTON, Integer.MIN_VALUE);
        if (negativeButtonResourceId != Integer.MIN_VALUE) {
            alertDialogBuilder.setNegativeButton(negativeButtonResourceId, mOnNegativeClick);
        }
        // Both the builder and the fragment are marked cancelable, so the back key can dismiss the
        // dialog.
        setCancelable(true);
        return alertDialogBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, once the dialog exists; outside touches no longer dismiss it,
        // while the back key still can.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Set the click listener for when the positive button is selected
     *
     * @param onClickListener
     */
    public void setOnPositiveClick(DialogInterface.OnClickListener onClickListener) {
        // This field is read only in onCreateDialog, so setting it after the dialog is built does
        // not change the buttons already shown.
        mOnPositiveClick = onClickListener;
    }

    /**
     * Set the click listener for when the negative button is selected
     *
     * @param onClickListener
     */
    public void setOnNegativeClick(DialogInterface.OnClickListener onClickListener) {
        mOnNegativeClick = onClickListener;
    }
}
