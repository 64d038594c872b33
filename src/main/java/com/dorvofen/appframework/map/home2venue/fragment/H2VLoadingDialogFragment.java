/*
 * Shows a spinner while it gets one location fix through Google Play services, then hands that
 * fix, or null, to an OnLocationFoundListener. Creating the dialog checks whether location is on,
 * starts a ten-second timer and connects a GoogleApiClient. Once connected with permission
 * granted, it asks the fused provider for high-accuracy updates. The first fix reaches the
 * listener, stops the client and the timer, and dismisses; if no fix comes, the timer reports null
 * instead. setOnLocationListener must be called before the dialog is shown, because creation may
 * report at once.
 */
package com.dorvofen.appframework.map.home2venue.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.home2venue.HomeToVenueUtils;
import com.dorvofen.appframework.map.permissions.LocationPermissionsCheckUtil;
import com.dorvofen.appframework.map.permissions.PermissionsState;

import java.util.Timer;
import java.util.TimerTask;

public class H2VLoadingDialogFragment extends DialogFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{

    public static final String TAG = H2VLoadingDialogFragment.class.getName();

    private static final String LOCATION_TIME_OUT = "location timed out";

    /**
     * Ten seconds, used both as the timer delay and as the expiration of the location request.
     */
    private static final long TIME_OUT = 10 * 1000;
    private static final long INTERVAL = 10 * 1000;
    /**
     * 500 * 10 = 5000 ms, so updates arrive no faster than every five seconds, while INTERVAL asks
     * for one every ten.
     */
    private static final long FASTEST_INTERVAL = 500 * 10;
    /**
     * Built only in onConnected, after permission is confirmed.
     */
    private LocationRequest mLocationRequest;
    private OnLocationFoundListener mCallback;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created per dialog in initialLocation and nulled by stopAllReferences; a java.util.Timer
     * keeps its background thread until it is cancelled.
     */
    private Timer mTimeOut;


    /**
     * Runs on the Timer thread and hands the report and the dismiss to the main thread; needs
     * mCallback set or it throws a NullPointerException.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            LogWrap.e(LOCATION_TIME_OUT);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onLocationAcquired(null);
                    dismiss();
                }
            });
        }
    };

    public void setOnLocationListener(OnLocationFoundListener listener) {
        this.mCallback = listener;
    }

    public static H2VLoadingDialogFragment newInstance() {
        return new H2VLoadingDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before the ProgressDialog is built, so with location off the listener is told and
        // dismiss is requested while the dialog is still being created.
        initialLocation();

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(getString(R.string.appframe__map__home2venue_loading_dialog_title));
        dialog.setMessage(getString(R.string.appframe__map__home2venue_loading_dialog_message));
        return dialog;
    }

    @Override
    public void onConnected(Bundle bundle) {
        PermissionsState permissionState = LocationPermissionsCheckUtil.getCurrentLocationPermissionState(getActivity());
        // Without granted permission no request is made, and the timer ends the wait with a null
        // result after TIME_OUT.
        if (permissionState == PermissionsState.GRANTED) {
            createLocationRequest();
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension and failure both show a toast and dismiss without calling the listener.
        showError();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        showError();
    }

    private void initialLocation() {

        // With location off, null is reported at once and neither the timer nor the client starts.
        if (!HomeToVenueUtils.checkLocationStatus(getContext())) {
            mCallback.onLocationAcquired(null);
            dismiss();
            return;
        }

        mTimeOut = new Timer();
        // Scheduled before connecting, so a connection that never completes still ends with a null
        // report.
        mTimeOut.schedule(mTimerTask, TIME_OUT);

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
        mGoogleApiClient.connect();
    }


    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates stop by themselves after TIME_OUT, in step with the timer.
        mLocationRequest.setExpirationDuration(TIME_OUT);
    }


    private void showError() {
        Toast.makeText(getActivity(), R.string.appframe__map__home2venue_dialog_error, Toast.LENGTH_SHORT).show();
        dismiss();
    }
    @Override
    public void onLocationChanged(Location location) {
        // The listener runs before cleanup. Updates are removed right after, so no second fix is
        // delivered.
        triggerLocationListener(location);
        stopAllReferences();
        if (!isDetached()) {
            dismiss();
        }
    }

    private void triggerLocationListener(Location location) {
        if(mCallback != null) {
            mCallback.onLocationAcquired(location);
        } else {
            // Thrown instead of dropping the fix when no listener was set.
            throw new IllegalStateException("must implement setOnLocationListener");
        }
    }


    @Override
    public void onDestroy() {
        // Covers every exit, including dismissal after an error or a timeout. A call after
        // onLocationChanged finds the fields already null and does nothing.
        stopAllReferences();
        super.onDestroy();
    }


    private void stopAllReferences() {
        // A client still connecting is disconnected too, so it never calls back into this fragment.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }

        // The task is cancelled along with its Timer, and purge clears cancelled tasks from the
        // queue. Both are nulled so a later call skips this block.
        if (mTimerTask != null && mTimeOut != null) {
            mTimerTask.cancel();
            mTimeOut.cancel();
            mTimeOut.purge();
            mTimerTask = null;
            mTimeOut = null;
        }
    }

    public interface OnLocationFoundListener {
        void onLocationAcquired(Location location);
    }

}
