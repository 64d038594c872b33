/*
 * Shows an alert explaining why a route selection failed, choosing the message from a RouteState
 * passed in the arguments under "ROUTE_STATE". onCreate reads that state and onCreateDialog builds
 * the dialog from it. Back press and outside touches are disabled at every level, so the OK button
 * is the only way out. Pressing OK looks for a parent implementing the listener interface through
 * FragmentUtils.getParent and hands the dismissal to it; the fragment dismisses itself only when
 * no such parent exists.
 */
package com.dorvofen.appframework.map.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.map.R;

public class RouteSelectionFailDialogFragment extends DialogFragment {

    private RouteState mCurrentRouteState;

    public RouteSelectionFailDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read all args
        mCurrentRouteState = (RouteState) getArguments().getSerializable("ROUTE_STATE");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.appframe__map__route_selection_fail_title);

        // mCurrentRouteState must be non-null here, because a switch on a null enum throws
        // NullPointerException. VALID_ROUTE and UNKNOWN both fall to the default branch and get
        // the unknown message.
        switch (mCurrentRouteState) {
            case SAME_POINT_ROUTE:
                builder.setMessage(R.string.appframe__map__route_selection_fail_message_same_point);
                break;
            case NULL_POINT_ROUTE:
                builder.setMessage(R.string.appframe__map__route_selection_fail_message_null_point);
                break;
            default:
                builder.setMessage(R.string.appframe__map__route_selection_fail_message_unknown);
                break;
        }

        // Add a dismiss button
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RouteSelectionFailDialogFragmentListener listener =
                        FragmentUtils.getParent(RouteSelectionFailDialogFragment.this, RouteSelectionFailDialogFragmentListener.class);
                // When a listener is found, the dialog is not dismissed here, so closing it is
                // left to the listener.
                if (listener != null) {
                    listener.onRouteSelectionFailDialogDismissed();
                } else {
                    dismiss();
                }
            }
        });
        // Cancel is disabled on the builder, the fragment and the shown dialog, so back press and
        // outside touches cannot close it.
        builder.setCancelable(false);
        setCancelable(false);

        AlertDialog alertDialog = builder.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Interface for listening to button clicks from {@link RouteSelectionFailDialogFragment}
     */
    public interface RouteSelectionFailDialogFragmentListener {
        /**
         * Called instead of dismiss() when OK is pressed and a parent implementing this interface
         * is found.
         */
        void onRouteSelectionFailDialogDismissed();
    }
}
