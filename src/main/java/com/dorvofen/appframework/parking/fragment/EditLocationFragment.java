package com.dorvofen.appframework.parking.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvofen.appframework.parking.ParkingModule;
import com.dorvofen.appframework.parking.R;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;

/**
 * Takes the device's last known position as the parking location. ParkingEditActivity shows it
 * only once the location permission is granted.
 */
public class EditLocationFragment extends Fragment implements ParkingEditActivity.IProviderSource {

    private Location mLocation;

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__parking__frag_edit_location, container, false);
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (mLocation == null || location.getTime() > mLocation.getTime())) {
                mLocation = location;
            }
        }
        ((TextView) v.findViewById(R.id.appframe__parking__location)).setText(mLocation == null
                ? getString(R.string.appframe__parking__location_unknown)
                : mLocation.getLatitude() + ", " + mLocation.getLongitude());
        return v;
    }

    @Override
    public void saveParking() {
        if (mLocation != null) {
            ParkingModule.getStorage().saveValue(ParkingFragment.KEY_LATITUDE, String.valueOf(mLocation.getLatitude()));
            ParkingModule.getStorage().saveValue(ParkingFragment.KEY_LONGITUDE, String.valueOf(mLocation.getLongitude()));
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.appframe__parking__location;
    }
}
