/*
 * Asks whether to open an outside map app for a venue, either as an AlertDialog or as an inline
 * layout with open and no-thanks buttons, chosen by a boolean argument. The view callback and the
 * dialog callback each check that flag, so only one of them supplies the content. Accepting opens
 * H2VMapSelectorDialogFragment with the venue, building and POI ids and closes this prompt;
 * declining just closes it.
 */
package com.dorvofen.appframework.map.home2venue.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.appframework.map.R;

public class H2VPromptDialogFragment extends DialogFragment {

    public static final String TAG = H2VPromptDialogFragment.class.getName();

    /**
     * Read only by the inline layout's open button. updateDestination can change it after
     * creation, while the alert path keeps the LatLng taken from the arguments.
     */
    private LatLng mDestinationPoint;
    private static final String EXTRAS_LATLNG =
            "EXTRAS_LATLNG";

    private static final String EXTRAS_POI_ID =
            "EXTRAS_POI_ID";

    /**
     * The key string does not match the constant's name, so any code writing this bundle must use
     * the constant.
     */
    private static final String EXTRAS_BUILDING_ID =
            "BUILDING_ID";


    private static final String EXTRAS_MY_LOCATION =
            "EXTRAS_MY_LOCATION";


    private static final String EXTRAS_SHOW_AS_ALERT_DIALOG =
            "EXTRAS_SHOW_AS_ALERT_DIALOG";

    /**
     * newInstance stores no value under this key, so with only its arguments the address reads
     * null and the map selector falls back to the coordinates.
     */
    private static final String EXTRAS_STREET_ADDRESS =
            "EXTRAS_STREET_ADDRESS";


    public static H2VPromptDialogFragment newInstance(LatLng venueLatLng,
                                                      Location usersLocation,
                                                      long destinationPoiId,
                                                      long buildingId,
                                                      boolean showAsAlertDialog) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRAS_LATLNG, venueLatLng);
        args.putParcelable(EXTRAS_MY_LOCATION, usersLocation);
        args.putLong(EXTRAS_BUILDING_ID, buildingId);
        args.putLong(EXTRAS_POI_ID, destinationPoiId);
        // true gives an AlertDialog with a title, a message and yes/no buttons; false gives the
        // outside prompt layout inside a plain dialog.
        args.putBoolean(EXTRAS_SHOW_AS_ALERT_DIALOG, showAsAlertDialog);

        H2VPromptDialogFragment fragment = new H2VPromptDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean showDialog = getArguments().getBoolean(EXTRAS_SHOW_AS_ALERT_DIALOG);
        mDestinationPoint = getArguments().getParcelable(EXTRAS_LATLNG);
        final String venueAddress = getArguments().getString(EXTRAS_STREET_ADDRESS);
        final long buildingId = getArguments().getLong(EXTRAS_BUILDING_ID);

        View view;
        // In alert mode the base view is used, which leaves the content to the AlertDialog from
        // onCreateDialog.
        if (showDialog) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            view = inflater.inflate(R.layout.appframe__map__outside_prompt, container, false);

            Button posBtn = (Button) view.findViewById(R.id.appframe__map__button_open_map);
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the field, not the argument, so a destination set through
                    // updateDestination is the one used.
                    positiveButton(mDestinationPoint, venueAddress, buildingId);
                }
            });

            Button negBtn = (Button) view.findViewById(R.id.appframe__map__button_no_thanks);
            negBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        boolean showDialog = getArguments().getBoolean(EXTRAS_SHOW_AS_ALERT_DIALOG);
        final LatLng venueLatLng = getArguments().getParcelable(EXTRAS_LATLNG);
        final String venueAddress = getArguments().getString(EXTRAS_STREET_ADDRESS);
        final long buildingId = getArguments().getLong(EXTRAS_BUILDING_ID);

        // Takes the same branch as onCreateView. venueLatLng is captured here once, so a later
        // updateDestination call does not reach these buttons.
        if(showDialog) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.appframe__map__home2venue_dialog_title)
                    .setMessage(R.string.appframe__map__home2venue_dialog_message)
                    .setPositiveButton(R.string.appframe__map__home2venue_dialog_yes,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            positiveButton(venueLatLng, venueAddress, buildingId);
                        }
                    })
                    .setNegativeButton(R.string.appframe__map__home2venue_dialog_no,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss(); //dismiss the current dialog
                        }
                    }).create();
        } else {
            return super.onCreateDialog(savedInstanceState);
        }

    }

    public void updateDestination(LatLng newDestination) {
        this.mDestinationPoint = newDestination;
    }

    /**
     * Needs the fragment to be attached, because it uses the activity's support fragment manager.
     * The selector is shown before this prompt is dismissed, and it receives the POI id straight
     * from the arguments.
     */
    private void positiveButton(LatLng venueLatLng, String venueAddress, long buildingId) {
        H2VMapSelectorDialogFragment mapDialog =
                H2VMapSelectorDialogFragment.newInstance(buildingId,
                                                            venueLatLng,
                                                            venueAddress,
                                                            getArguments().getLong(EXTRAS_POI_ID));
        mapDialog.show(getActivity().getSupportFragmentManager(),
                H2VMapSelectorDialogFragment.TAG);
        dismiss(); //dismiss the current dialog
    }
}
