package com.dorvofen.appframework.parking.fragment.missing_permissions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.appframework.parking.R;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;

/**
 * Shown in place of an editor whose permission the user refused for good: says so and opens the
 * app's settings page, where it can be granted. Nothing is saved.
 */
abstract class AppSettingsEmptyFragment extends Fragment implements ParkingEditActivity.IProviderSource {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__parking__frag_missing_permission, container, false);
        v.findViewById(R.id.appframe__parking__open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getActivity().getPackageName(), null)));
            }
        });
        return v;
    }

    @Override
    public void saveParking() {
    }
}
