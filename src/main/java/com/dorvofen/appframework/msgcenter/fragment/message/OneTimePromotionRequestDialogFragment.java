/*
 * Shows a cancelable confirmation dialog before a single-use promotion is opened. When the redeem
 * button is clicked, it looks up an implementation of the nested listener through
 * FragmentUtils.getParent and reports to it, or just dismisses when none is found. The cancel
 * button, back and outside touches close the dialog without calling the listener.
 */
package com.dorvofen.appframework.msgcenter.fragment.message;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.msgcenter.R;

/**
 * Dialog to verify with the user that they would like to view a promotion that is single use.
 */
public class OneTimePromotionRequestDialogFragment extends DialogFragment {

    /**
     * Called only from the redeem button, never on cancel; it is reached only if
     * FragmentUtils.getParent returns it for this fragment.
     */
    public interface OneTimePromotionRequestDialogFragmentListener {
        void onOneTimePromotionRequestDialogDismissed();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() must be non-null here, so the fragment has to be attached when the dialog
        // is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.appframe__msgcenter__one_time_promotion_dialog_title);
        builder.setMessage(R.string.appframe__msgcenter__one_time_promotion_dialog_message);
        builder.setPositiveButton(R.string.appframe__msgcenter__one_time_promotion_dialog_redeem,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The parent is looked up at click time, so whatever
                        // FragmentUtils.getParent returns then is used, not the parent present
                        // when the dialog was built.
                        OneTimePromotionRequestDialogFragmentListener listener =
                                FragmentUtils.getParent(OneTimePromotionRequestDialogFragment.this,
                                        OneTimePromotionRequestDialogFragmentListener.class);
                        if (listener != null) {
                            listener.onOneTimePromotionRequestDialogDismissed();
                        } else {
                            dismiss();
                        }
                    }
                });
        builder.setNegativeButton(R.string.appframe__msgcenter__one_time_promotion_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        builder.setCancelable(true);

        // show() both builds and displays the dialog, so it is already visible before this method
        // returns it.
        AlertDialog dialog = builder.show();
        // Outside-touch cancelling is set on the built dialog because the builder has no such
        // option.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
