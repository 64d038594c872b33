/*
 * Lists the installed apps that can open a geo URI for a venue and launches the chosen one with
 * directions or a map search. onCreate queries the package manager once, using the arguments. A
 * non-empty result gives a plain dialog holding a RecyclerView of those apps; an empty one gives
 * an alert saying no map app is available. A tapped package goes to a parent listener if one
 * exists; otherwise the dialog closes, a geofence is added for the venue and the app is started.
 * Arguments must come from newInstance, and a venue LatLng is needed whenever the address is null
 * or empty.
 */
package com.dorvofen.appframework.map.home2venue.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.fragment.layout.RecyclerLayoutManager;
import com.dorvofen.appframework.map.home2venue.H2VManager;
import com.dorvofen.appframework.map.home2venue.adapter.H2VAppListAdapter;

import java.util.List;

public class H2VMapSelectorDialogFragment extends DialogFragment implements H2VAppListAdapter.OnItemClickListener {

    public static final String TAG = H2VMapSelectorDialogFragment.class.getName();

    private static final String EXTRA_VENUE_LATLNG =
            "com.dorvofen.appframework.map.home2venue.mapselectordialog.EXTRA_VENUE_LATLNG";

    private static final String EXTRA_VENUE_ADDRESS =
            "com.dorvofen.appframework.map.home2venue.mapselectordialog.EXTRA_VENUE_ADDRESS";

    private static final String EXTRA_POI_ID =
            "com.dorvofen.appframework.map.home2venue.mapselectordialog.EXTRA_POI_ID";

    private static final String EXTRA_BUILDING_ID =
            "com.dorvofen.appframework.map.home2venue.mapselectordialog.EXTRA_BUILDING_ID";

    private H2VAppListAdapter mAdapter;
    /**
     * Activities matching the geo intent, set in onCreate. Both view and dialog creation read it,
     * so it must be filled before either runs.
     */
    private List<ResolveInfo> mActivityInfo;

    private RecyclerView mApplicationList;


    @Override
    public void onItemClick(String packageName) {
        H2VAppListAdapter.OnItemClickListener listener =
                FragmentUtils.getParent(this, H2VAppListAdapter.OnItemClickListener.class);

        if (listener != null) {
            listener.onItemClick(packageName);
        } else {
            dismiss();
            AnalyticsManager.getInstance().onScreenAction("Home To Venue Dialog", "Launch External Map "+packageName);
            // Building the intent also adds the geofence, so the geofence is created only when an
            // app is launched from this dialog.
            startActivity(getIntent4PackageName(packageName,
                    getArguments().getString(EXTRA_VENUE_ADDRESS),
                    (LatLng) getArguments().getParcelable(EXTRA_VENUE_LATLNG)));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityInfo = getActivityInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsManager.getInstance().onScreenViewed("Home To Venue Dialog");

        View view;

        // For an empty list, the base onCreateView is used with no container, and onCreateDialog
        // supplies an alert with its own content.
        if (!mActivityInfo.isEmpty()) {
            view = inflater.inflate(R.layout.appframe__map__app_selector_prompt, container, false);

            TextView mTitle = (TextView) view.findViewById(R.id.txt_dialog_title);
            mTitle.setText(getString(R.string.appframe__map__home2venue_map_picker_title));
            mApplicationList = (RecyclerView) view.findViewById(R.id.map_app_selector_prompt_list);

            mAdapter = new H2VAppListAdapter(getContext(), mActivityInfo, this);
            RecyclerLayoutManager mapsAppLinearLayoutManager = new RecyclerLayoutManager(getContext(), RecyclerLayoutManager.VERTICAL, false);
            mapsAppLinearLayoutManager.setAutoMeasureEnabled(false);
            mApplicationList.setLayoutManager(mapsAppLinearLayoutManager);
            mApplicationList.setAdapter(mAdapter);
        } else {
            view = super.onCreateView(inflater, null, savedInstanceState);
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the list is non-empty, the base dialog hosts the view from onCreateView. When it is
        // empty, an alert with a single OK button dismisses.
        if (!mActivityInfo.isEmpty()) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.appframe__map__home2venue_no_map_title)
                    .setMessage(R.string.appframe__map__home2venue_no_map_body)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismiss();
                        }
                    }).create();
        }
    }

    private List<ResolveInfo> getActivityInfo() {
        Intent target = new Intent(Intent.ACTION_VIEW,
                Uri.parse(resolveIntentFilter(getArguments().getString(EXTRA_VENUE_ADDRESS),
                        (LatLng) getArguments().getParcelable(EXTRA_VENUE_LATLNG))));
        // Flags 0 applies no extra match filtering. The result is stored in the field and also
        // returned, and onCreate assigns it again.
        mActivityInfo = getActivity().getPackageManager().queryIntentActivities(target,0);

        return mActivityInfo;
    }

    /**
     * With the address "10 Main St" this gives "geo:0,0?q=10 Main St". With no address and
     * LatLng(51.5, -0.12) it gives "geo:0,0?q=51.5,-0.12". A null or empty address makes
     * venueLatLng required.
     */
    private String resolveIntentFilter(String venueAddress, LatLng venueLatLng) {
        if (venueAddress != null && !venueAddress.isEmpty()) {
            return  "geo:0,0?q="+venueAddress;
        } else {
            //Latitude/Longitude override
            return "geo:0,0?q="+venueLatLng.latitude+","+venueLatLng.longitude;
        }
    }

    /**
     * Uses the same address-or-coordinates choice as resolveIntentFilter. Google Maps gets a
     * google.navigation URI so it starts directions. Any other package gets its launch intent, or
     * a bare view intent bound to that package, with the geo URI set as data.
     */
    private Intent getIntent4PackageName(String packageName, String venueAddress,
                                         LatLng venueLatLng) {
        //Resolve the packageName uri
        String uriExtension4Intent = null;

        if (venueAddress != null && !venueAddress.isEmpty()) {
            uriExtension4Intent = venueAddress;
        } else {
            //Latitude/Longitude override
            uriExtension4Intent = venueLatLng.latitude+","+venueLatLng.longitude;
        }

        //If packageName is googleMaps
        //Associated intent will have "google.navigation"
        Intent mapIntent = null;
        if (packageName.equals("com.google.android.apps.maps")) {
            mapIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + uriExtension4Intent));
        } else {
            // Returns null for a package with no launcher activity; a view intent for the package is used then.
            mapIntent = getContext().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (mapIntent == null) {
                mapIntent = new Intent(Intent.ACTION_VIEW).setPackage(packageName);
            }
            mapIntent.setData(Uri.parse("geo:0,0?q=" + uriExtension4Intent));
        }

        // Runs as a side effect of building the intent. A missing id argument is read as 0.
        createGeofence(venueLatLng, getArguments().getLong(EXTRA_POI_ID),
                getArguments().getLong(EXTRA_BUILDING_ID));
        return mapIntent;
    }

    private void createGeofence(LatLng venueLatLng, long destinationPoiId, long buildingId) {
        H2VManager.getInstance(getContext()).addGeofence(venueLatLng,
                                                            destinationPoiId,
                                                            buildingId);
    }

    /**
     * All four values go into the arguments so they survive recreation. getActivityInfo,
     * onItemClick and getIntent4PackageName read them back.
     */
    public static H2VMapSelectorDialogFragment newInstance(long buildingID, LatLng venueLatLng,
                                                           String venueAddress, long poiId) {
        H2VMapSelectorDialogFragment mapSelectorDialog = new H2VMapSelectorDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(EXTRA_POI_ID, poiId);
        arguments.putLong(EXTRA_BUILDING_ID, buildingID);
        arguments.putParcelable(EXTRA_VENUE_LATLNG, venueLatLng);
        arguments.putString(EXTRA_VENUE_ADDRESS, venueAddress);
        mapSelectorDialog.setArguments(arguments);
        return mapSelectorDialog;
    }
}
