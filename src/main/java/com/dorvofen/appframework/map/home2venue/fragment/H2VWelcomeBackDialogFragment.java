/*
 * Shows a "welcome back" alert whose buttons either open the map routed to the current geofence's
 * point of interest or just dismiss, and both buttons then remove that geofence. The positive
 * button reads the building and POI ids from H2VManager's current geofence, starts the map through
 * MapBuilder, and only after that calls teardownGeofence. The removal runs on a new thread, and
 * its building id comes from H2VManager rather than from the dialog.
 */
package com.dorvofen.appframework.map.home2venue.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.dorvofen.appframework.map.MapBuilder;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.home2venue.H2VManager;

/**
 * Dialog Fragment that handles notifying the user of a Geofence welcome while being inside of the Geofence radius.
 *
 */
public class H2VWelcomeBackDialogFragment extends DialogFragment {

    /**
     * Removes the Geofence.
     */
    protected void teardownGeofence() {
        // A separate thread is started so the click handler returns without waiting for the
        // removal to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                H2VManager h2VManager = H2VManager.getInstance(getContext());
                // The geofence removed is the one keyed by the building id the manager returns,
                // not one passed in by the caller.
                h2VManager.removeGeofenceBlocking(h2VManager.retrieveBuildingId());
            }
        }).start();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.appframe__map__home2venue_welcome_back_dialog_title);
        builder.setMessage(R.string.appframe__map__home2venue_welcome_back_dialog_text);
        builder.setPositiveButton(R.string.appframe__map__home2venue_welcome_back_dialog_positive_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The route target comes from the manager's current geofence: its building id
                // opens the map and its POI id becomes the routing destination.
                H2VManager.AFGeoFence geofence = H2VManager.getInstance(getActivity()).getCurrentGeofence();

                MapBuilder builder = new MapBuilder(geofence.getBuildingId());
                builder.poi(geofence.getPoiId());
                builder.routeToPOI(true);
                builder.start(getActivity());

                //Once the map has been fired, teardown the Geofence
                teardownGeofence();
            }
        });
        // The negative path starts no map and only removes the geofence, so the user is not
        // offered the welcome again for it.
        builder.setNegativeButton(R.string.appframe__map__home2venue_welcome_back_dialog_negative_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //"No Thanks" chosen, teardown Geofence
                teardownGeofence();
            }
        });
        return builder.show();
    }

    /**
     * Takes no arguments because the dialog reads all its state from H2VManager when a button is
     * clicked.
     */
    public static H2VWelcomeBackDialogFragment newInstance() {
        return new H2VWelcomeBackDialogFragment();
    }
}
