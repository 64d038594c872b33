/*
 * Lets the user pick a start and a destination point of interest in a building, optionally asking
 * for an accessible route, and reports the choice to an OnDialogCloseListener when the dialog is
 * dismissed. newInstance packs the building options, the point list, a preselected destination,
 * the location flag, the location and the route-to-POI flag into arguments. onCreateView reads
 * these back, or the saved state, and wires the swap, accessibility and Done controls.
 * onViewCreated and onActivityCreated then prefill the start with the current location when inside
 * the venue vicinity, or embed an H2VPromptDialogFragment when outside it. Text watchers keep the
 * two selected points in step with the typed text, and enableDoneButton enables Done only when
 * both are resolved. Done either dismisses with a route or shows a
 * RouteSelectionFailDialogFragment carrying the failing RouteState.
 */
package com.dorvofen.appframework.map.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.adapter.PointOfInterestFilterAdapter;
import com.dorvofen.appframework.map.home2venue.H2VManager;
import com.dorvofen.appframework.map.home2venue.HomeToVenueUtils;
import com.dorvofen.appframework.map.home2venue.fragment.H2VPromptDialogFragment;
import com.dorvofen.appframework.map.utils.POIUtils;
import com.dorvofen.appframework.map.view.InstantAutoCompleteTextView;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.BuildingOptions;
import com.dorvofen.mapping.model.Floor;
import com.dorvofen.mapping.model.PointOptions;

import java.util.ArrayList;

/**
 * Dialog popup for selecting routes.
 */
public class RouteSelectionDialogFragment extends DialogFragment implements RouteSelectionFailDialogFragment.RouteSelectionFailDialogFragmentListener {

    public static final String TAG = RouteSelectionDialogFragment.class.getSimpleName();

    /**
     * Key under which the Done handler passes the failing RouteState, as a Serializable, to the
     * RouteSelectionFailDialogFragment it shows.
     */
    public static final String KEY_ROUTE_STATE = "ROUTE_STATE";

    /**
     * These keys serve both the arguments bundle and the saved-instance bundle; the start point
     * key is only written on save, because newInstance never receives a start point.
     */
    private static final String KEY_POINTS_OF_INTEREST = "KEY_POINTS_OF_INTEREST";
    private static final String KEY_START_POINT_OF_INTEREST = "KEY_START_POINT_OF_INTEREST";
    private static final String KEY_DESTINATION_POINT_OF_INTEREST = "KEY_DESTINATION_POINT_OF_INTEREST";
    private static final String KEY_SELECTED_FLOOR_NAME = "KEY_SELECTED_FLOOR_NAME";
    private static final String KEY_BUILDING = "KEY_BUILDING";
    private static final String KEY_HAS_LOCATION = "KEY_HAS_LOCATION";
    private static final String KEY_MY_LOCATION = "KEY_MY_LOCATION";
    private static final String KEY_IS_ROUTE_TO_POI = "ROUTE_TO_POI";

    private View mRootView;
    private InstantAutoCompleteTextView mStartAutoCompleteTextView;
    private InstantAutoCompleteTextView mEndAutoCompleteTextView;
    private Button mDoneButton;
    private CheckBox mIsAccessibleRouteCheckBox;
    /**
     * Holds the parcelable BuildingOptions taken from the Building, not the Building itself, so it
     * can be restored from arguments or saved state.
     */
    private BuildingOptions mPwBuilding;
    private ArrayList<PointOptions> mPointsOfInterest;
    /**
     * The resolved endpoints used for routing; each is null whenever its field's text does not
     * match a suggestion, and the swap button exchanges them together with the text.
     */
    private PointOptions mStartPointOfInterest;
    private PointOptions mDestinationPointOfInterest;
    /**
     * Created lazily in setupViews and reused if setupViews runs again while the fields are still
     * set.
     */
    private PointOfInterestFilterAdapter mStartPointOfInterestFilterAdapter;
    private PointOfInterestFilterAdapter mEndPointOfInterestFilterAdapter;
    private OnDialogCloseListener mListener;
    private boolean isRouteToPoi;

    private Location mMyLocation;
    private boolean mHasLocation;

    /**
     * Set only by route(); onDismiss uses it to choose between the two listener callbacks.
     */
    private boolean isDismissWithRoute = false;
    /**
     * Set by an item click just before the click handler calls setText, so the matching text
     * watcher skips its first-suggestion logic for that one programmatic change.
     */
    private boolean mEndPOIItemClicked = false;
    private boolean mStartPOIItemClicked = false;

    /**
     * When a listener is set, onDismiss calls exactly one of these methods for each dismissal.
     */
    public interface OnDialogCloseListener {
        void handleDialogClose();

        void handleDialogCloseWithRoute(PointOptions startPointOfInterest,
                                        PointOptions endPointOfInterest,
                                        boolean isAccessible,
                                        Location location);
    }

    /**
     * Create a new instance of RouteSelectionDialogFragment.
     *
     * @param pwBuilding           The building
     * @param pointsOfInterest     The list of points of interest
     * @param selectedPoi          The selected point of interest
     * @param hasLocation          true if the location is provided or false if not
     * @param myLocation           The current geo-located Location object
     * @param isRouteToPoi         Whether to route from the current location to the selected POI.
     * @return RouteSelectionDialogFragment
     */
    public static RouteSelectionDialogFragment newInstance(@NonNull Building pwBuilding,
                                                           ArrayList<PointOptions> pointsOfInterest,
                                                           PointOptions selectedPoi,
                                                           boolean hasLocation,
                                                           Location myLocation,
                                                           boolean isRouteToPoi) {
        // Only parcelable or primitive values go into the arguments, so the fragment can be
        // recreated by the framework without this factory.
        RouteSelectionDialogFragment f = new RouteSelectionDialogFragment();

        // Supply content as arguments.
        Bundle args = new Bundle();
        args.putParcelable(KEY_BUILDING, pwBuilding.getBuildingOptions());

        // The floor name is stored only when the building has a selected floor.
        Floor selectedFloor = pwBuilding.getSelectedFloor();
        if (selectedFloor != null) {
            args.putString(KEY_SELECTED_FLOOR_NAME, selectedFloor.getName());
        }

        args.putParcelableArrayList(KEY_POINTS_OF_INTEREST, pointsOfInterest);
        // The preselected point is stored as the destination; a start point is never supplied
        // here.
        args.putParcelable(KEY_DESTINATION_POINT_OF_INTEREST, selectedPoi);
        args.putBoolean(KEY_HAS_LOCATION, hasLocation);
        args.putParcelable(KEY_MY_LOCATION, myLocation);
        args.putBoolean(KEY_IS_ROUTE_TO_POI, isRouteToPoi);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout
        mRootView = inflater.inflate(R.layout.appframe__map__fragment_route_directions_entry,
                container,
                false);

        // Initialize the views
        mStartAutoCompleteTextView = (InstantAutoCompleteTextView) mRootView.findViewById(R.id.start_navigation_autocompletetextview);
        mEndAutoCompleteTextView = (InstantAutoCompleteTextView) mRootView.findViewById(R.id.end_navigation_autocompletetextview);
        ImageButton swapRouteImageButton = (ImageButton) mRootView.findViewById(R.id.swap_route_imageButton);
        mDoneButton = (Button) mRootView.findViewById(R.id.button_done);
        mIsAccessibleRouteCheckBox = (CheckBox) mRootView.findViewById(R.id.checkbox_is_accessible);

        // On first creation everything comes from the arguments and the start point stays null
        // until a prefill sets it; on recreation the saved state also restores the start point.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            isRouteToPoi = args.getBoolean(KEY_IS_ROUTE_TO_POI, false);
            mPwBuilding = args.getParcelable(KEY_BUILDING);
            mPointsOfInterest = args.getParcelableArrayList(KEY_POINTS_OF_INTEREST);
            mDestinationPointOfInterest = args.getParcelable(KEY_DESTINATION_POINT_OF_INTEREST);
            mHasLocation = args.getBoolean(KEY_HAS_LOCATION, false);
            mMyLocation = args.getParcelable(KEY_MY_LOCATION);
        } else {
            isRouteToPoi = savedInstanceState.getBoolean(KEY_IS_ROUTE_TO_POI, false);
            mPwBuilding = savedInstanceState.getParcelable(KEY_BUILDING);
            mPointsOfInterest = savedInstanceState.getParcelableArrayList(KEY_POINTS_OF_INTEREST);
            mDestinationPointOfInterest = savedInstanceState.getParcelable(KEY_DESTINATION_POINT_OF_INTEREST);
            mStartPointOfInterest = savedInstanceState.getParcelable(KEY_START_POINT_OF_INTEREST);
            mHasLocation = savedInstanceState.getBoolean(KEY_HAS_LOCATION, false);
            mMyLocation = savedInstanceState.getParcelable(KEY_MY_LOCATION);
        }

        // Store the building name for later use with Home2Venue
        String buildingName = mPwBuilding.getName().replace('_',
                ' ');
        H2VManager.getInstance(getContext()).setBuildingName(mPwBuilding == null
                ? getString(R.string.appframe__map__home2venue_welcome_building_no_name)
                : buildingName);

        // When swap route image button is clicked, swap the start and end routes.
        swapRouteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts and both points are captured before anything changes, because after
                // the first swapText the originals would already be overwritten.
                CharSequence start = mStartAutoCompleteTextView.getText();
                CharSequence end = mEndAutoCompleteTextView.getText();

                PointOptions startPoint = mStartPointOfInterest;
                PointOptions endPoint = mDestinationPointOfInterest;

                mStartAutoCompleteTextView.swapText(end);
                mEndAutoCompleteTextView.swapText(start);

                // The points are reassigned after the text swap, so they end up as the captured
                // values whatever the text watchers set while the text changed.
                mStartPointOfInterest = endPoint;
                mDestinationPointOfInterest = startPoint;

                enableDoneButton();
            }
        });

        // Update the H2V search for accessibility.
        mIsAccessibleRouteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The prompt fragment exists only when onViewCreated added it under its tag; in
                // that case the anchor location is recomputed with the new accessibility choice
                // and pushed to it.
                H2VPromptDialogFragment homeToVenueDialog =
                        (H2VPromptDialogFragment) getChildFragmentManager().findFragmentByTag(H2VPromptDialogFragment.TAG);
                if (homeToVenueDialog != null) {
                    LatLng toLoc = HomeToVenueUtils.getAnchorPointLocation(
                            mDestinationPointOfInterest,
                            mPointsOfInterest,
                            mIsAccessibleRouteCheckBox.isChecked());
                    homeToVenueDialog.updateDestination(toLoc);
                }
            }
        });

        // When the Done button is clicked, route
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Clearing focus first ends any editing in progress before the points are checked.
                mStartAutoCompleteTextView.clearFocus();
                mEndAutoCompleteTextView.clearFocus();

                // Route if condition is valid, else show error dialog fragment
                if (mStartPointOfInterest == null) {
                    mStartPointOfInterest = POIUtils.createPointOptionFromCurrentLocation(getContext(), mMyLocation);
                }
                if (mDestinationPointOfInterest == null) {
                    mDestinationPointOfInterest = POIUtils.createPointOptionFromCurrentLocation(getContext(), mMyLocation);
                }

                // If, for example, start and destination are equal, the state is SAME_POINT_ROUTE
                // and a fail dialog tagged "frag_error" is shown in the child fragment manager
                // instead of routing.
                RouteState state = getRouteState(mStartPointOfInterest, mDestinationPointOfInterest);
                if (state == RouteState.VALID_ROUTE) {
                    route();
                } else {
                    RouteSelectionFailDialogFragment f = new RouteSelectionFailDialogFragment();
                    Bundle args = new Bundle();
                    args.putSerializable(KEY_ROUTE_STATE, state);
                    f.setArguments(args);
                    f.show(getChildFragmentManager(), "frag_error");
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a known location inside the venue vicinity, the start field is prefilled with a
        // point for the current location; setupViews repeats this same prefill later.
        if (mHasLocation && !isOutsideOfVenue()) {
            mStartPointOfInterest = POIUtils.createPointOptionFromCurrentLocation(getContext(), mMyLocation);
            if (mStartPointOfInterest != null) {
                mStartAutoCompleteTextView.setText(mStartPointOfInterest.getName());
            }
        }

        // Create a new home to venue dialog.
        if (isOutsideOfVenue() && isH2vEnabled() && mDestinationPointOfInterest != null) {
            View placeHolder = mRootView.findViewById(R.id.route_outside_fragment_placeholder);
            placeHolder.setVisibility(View.VISIBLE);
            FragmentManager fm = getChildFragmentManager();
            H2VPromptDialogFragment dialogFragment =
                    H2VPromptDialogFragment.newInstance(
                            HomeToVenueUtils.getAnchorPointLocation(
                                    mDestinationPointOfInterest,
                                    mPointsOfInterest,
                                    mIsAccessibleRouteCheckBox.isChecked()),
                            mMyLocation,
                            mDestinationPointOfInterest.getId(),
                            mPwBuilding.getId(),
                            false
                    );
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.route_outside_fragment_placeholder, dialogFragment, H2VPromptDialogFragment.TAG);
            ft.commit();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested on the freshly created dialog, before the fragment sets
        // its content. ADJUST_RESIZE shrinks the window while the soft keyboard is open, so the
        // fields stay visible.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    /**
     * The order matters: setupViews attaches the adapters and listeners and applies the
     * destination, enableDoneButton computes the initial button state, and then checkRouteToPoi
     * may overwrite the start field.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViews();

        enableDoneButton();

        checkRouteToPoi(isRouteToPoi);
    }

    /**
     * Saves what onCreateView reads back on recreation, plus the current start point.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_BUILDING, mPwBuilding);
        outState.putBoolean(KEY_IS_ROUTE_TO_POI, isRouteToPoi);
        outState.putParcelableArrayList(KEY_POINTS_OF_INTEREST, mPointsOfInterest);
        outState.putParcelable(KEY_START_POINT_OF_INTEREST, mStartPointOfInterest);
        outState.putParcelable(KEY_DESTINATION_POINT_OF_INTEREST, mDestinationPointOfInterest);
        outState.putBoolean(KEY_HAS_LOCATION, mHasLocation);
        outState.putParcelable(KEY_MY_LOCATION, mMyLocation);
    }

    /**
     * Drops references to the building, points, adapters and views once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPwBuilding = null;
        mDestinationPointOfInterest = null;
        mEndAutoCompleteTextView = null;
        mPointsOfInterest = null;
        mStartAutoCompleteTextView = null;
        mStartPointOfInterest = null;
        mStartPointOfInterestFilterAdapter = null;
        mEndPointOfInterestFilterAdapter = null;
        mDoneButton = null;
    }

    /**
     * Decides between prefilling the start with the current location and offering the H2V prompt,
     * comparing the current location against the building's location.
     */
    private boolean isOutsideOfVenue() {
        return HomeToVenueUtils.isOutsideOfVenueVicinity(mMyLocation, mPwBuilding.getLocation());
    }

    /**
     * Set up the From and To auto complete text view
     */
    private void setupViews() {
        // From AutoCompleteTextView
        if (mStartPointOfInterestFilterAdapter == null) {
            // Unlike the destination adapter, the start adapter also receives the location flag.
            mStartPointOfInterestFilterAdapter = new PointOfInterestFilterAdapter(getActivity()
                    , mPwBuilding
                    , mPointsOfInterest
                    , mHasLocation);
        }
        mStartAutoCompleteTextView.setAdapter(mStartPointOfInterestFilterAdapter);

        // Same prefill as in onViewCreated; it runs again here after the adapter is attached.
        if (mHasLocation && !isOutsideOfVenue()) {
            mStartPointOfInterest = POIUtils.createPointOptionFromCurrentLocation(getContext(), mMyLocation);
            if (mStartPointOfInterest != null) {
                mStartAutoCompleteTextView.setText(mStartPointOfInterest.getName());
            }
        }

        // Select the item at the position clicked into the corresponding text view.
        mStartAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the clicked position. The flag is raised
                // before setText so the watcher does not overwrite this choice.
                mStartPointOfInterest =
                        mStartPointOfInterestFilterAdapter.getItem(position);
                mStartPOIItemClicked = true;
                if (mStartPointOfInterest != null) {
                    mStartAutoCompleteTextView.setText(mStartPointOfInterest.getName());
                }

                // The keyboard is hidden and Done re-evaluated only when the destination field
                // already has text and a resolved point.
                if (!TextUtils.isEmpty(mEndAutoCompleteTextView.getText())
                        && mDestinationPointOfInterest != null) {
                    InputMethodManager in = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(mStartAutoCompleteTextView.getWindowToken(), 0);

                    enableDoneButton();
                }
            }
        });


        // As the list is being filtered, enable route if there is an exact match.
        mStartAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For typed changes, if the adapter has suggestions and the first one's name
                // differs from the text, ignoring case, the start is cleared; if it matches, that
                // suggestion becomes the start; with no suggestions the start is left unchanged.
                // For example, typing "lobby" with "Lobby" listed first selects it.
                if (!mStartPOIItemClicked) {
                    if (mStartPointOfInterestFilterAdapter != null
                            && mStartPointOfInterestFilterAdapter.getCount() > 0
                            && !mStartPointOfInterestFilterAdapter.getItem(0)
                            .getName()
                            .equalsIgnoreCase(mStartAutoCompleteTextView.getText()
                                    .toString())) {
                        mStartPointOfInterest = null;
                    } else if (mStartPointOfInterestFilterAdapter != null
                            && mStartPointOfInterestFilterAdapter.getCount() > 0) {
                        mStartPointOfInterest =
                                mStartPointOfInterestFilterAdapter.getItem(0);
                    }
                    enableDoneButton();
                }
                // Reset on every change, so the skip from an item click applies to one text change
                // only.
                mStartPOIItemClicked = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // To AutoCompleteTextView
        if (mEndPointOfInterestFilterAdapter == null) {
            // The destination adapter is built without the location flag.
            mEndPointOfInterestFilterAdapter = new PointOfInterestFilterAdapter(getActivity()
                    , mPwBuilding, mPointsOfInterest);
        }
        mEndAutoCompleteTextView.setAdapter(mEndPointOfInterestFilterAdapter);

        // Select the item at the position clicked into the corresponding text view.
        mEndAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the start field's item click, with the roles of the two fields reversed.
                mDestinationPointOfInterest =
                        mEndPointOfInterestFilterAdapter.getItem(position);
                mEndPOIItemClicked = true;
                mEndAutoCompleteTextView.setText(mDestinationPointOfInterest.getName());

                if (!TextUtils.isEmpty(mStartAutoCompleteTextView.getText())
                        && mStartPointOfInterest != null) {
                    InputMethodManager in = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(mEndAutoCompleteTextView.getWindowToken(), 0);

                    enableDoneButton();
                }
            }
        });

        // The destination is read from the original arguments, not saved state, so whenever one
        // was supplied it replaces any restored destination. This happens before the watcher below
        // is attached, so this setText does not reach it.
        Bundle args = getArguments();
        PointOptions selectedPointOfInterest = args.getParcelable(KEY_DESTINATION_POINT_OF_INTEREST);
        if (selectedPointOfInterest != null) {
            mEndAutoCompleteTextView.setText(selectedPointOfInterest.getName());
            mDestinationPointOfInterest = selectedPointOfInterest;
        }

        // As the list is being filtered, enable route if there is an exact match.
        mEndAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!mEndPOIItemClicked) {
                    // Same first-suggestion matching as the start watcher, applied to the
                    // destination.
                    if (mEndPointOfInterestFilterAdapter != null
                            && mEndPointOfInterestFilterAdapter.getCount() > 0
                            && !mEndPointOfInterestFilterAdapter.getItem(0)
                            .getName()
                            .equalsIgnoreCase(mEndAutoCompleteTextView.getText()
                                    .toString())) {
                        mDestinationPointOfInterest = null;
                    } else if (mEndPointOfInterestFilterAdapter != null
                            && mEndPointOfInterestFilterAdapter.getCount() > 0) {
                        mDestinationPointOfInterest =
                                mEndPointOfInterestFilterAdapter.getItem(0);
                    }
                    enableDoneButton();
                }
                mEndPOIItemClicked = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Enable the Done button if both text views have text and both points of interest are set.
     */
    private void enableDoneButton() {
        // All four conditions must hold: each field has text and each has a resolved point, so
        // text typed without a matching suggestion keeps Done disabled.
        boolean isEnabled = !TextUtils.isEmpty(mStartAutoCompleteTextView.getText()) &&
                mStartPointOfInterest != null &&
                !TextUtils.isEmpty(mEndAutoCompleteTextView.getText()) &&
                mDestinationPointOfInterest != null;

        mDoneButton.setEnabled(isEnabled);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The accessibility choice is read from the checkbox at dismissal time and passed on
        // together with both points and the location.
        super.onDismiss(dialog);
        if( mListener != null) {
            if( isDismissWithRoute) {
                mListener.handleDialogCloseWithRoute(mStartPointOfInterest, mDestinationPointOfInterest, mIsAccessibleRouteCheckBox.isChecked(), mMyLocation);
            } else {
                mListener.handleDialogClose();
            }
        }
    }

    /**
     * The listener is not saved with the fragment's state, so it must be set again on any new
     * instance.
     */
    public void setOnDialogCloseListener( OnDialogCloseListener onDialogCloseListener) {
        mListener = onDialogCloseListener;
    }

    /**
     * When routing to the point of interest from inside the venue, use the current location as the start.
     *
     * @param isRouteToPoi whether to route to the selected point of interest
     */
    protected void checkRouteToPoi(boolean isRouteToPoi) {
        // Only when routing to the point is requested and the user is inside the venue vicinity
        // does the current location replace the start.
        if (isRouteToPoi && !isOutsideOfVenue()) {
            mStartPointOfInterest = POIUtils.createPointOptionFromCurrentLocation(getContext(), mMyLocation);
            if (mStartPointOfInterest != null) {
                mStartAutoCompleteTextView.setText(mStartPointOfInterest.getName());
            }
        }
    }

    /**
     * Get the current route state
     *
     * @return the current state of route.
     */
    protected RouteState getRouteState(PointOptions startPointOfInterest,
                                       PointOptions endPointOfInterest) {
        // Both points must be non-null; equal points, judged by PointOptions.equals, give
        // SAME_POINT_ROUTE.
        if (startPointOfInterest != null && endPointOfInterest != null) {
            if (startPointOfInterest.equals(endPointOfInterest)) {
                return RouteState.SAME_POINT_ROUTE;
            } else {
                return RouteState.VALID_ROUTE;
            }
        } else {
            return RouteState.NULL_POINT_ROUTE;
        }
    }

    private boolean isH2vEnabled() {
        // Defaults to true, so the feature is on unless the configuration turns it off.
        return  AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("map.feature_h2v", true);
    }

    /**
     * Dismiss with a route.
     */
    private void route() {
        // The flag must be set before dismiss(), since onDismiss reads it to pick
        // handleDialogCloseWithRoute.
        isRouteToPoi = false;
        isDismissWithRoute = true;
        dismiss();
    }

    @Override
    public void onRouteSelectionFailDialogDismissed() {
        // After the error dialog closes, focus returns to the start field so the user can correct
        // the selection.
        mStartAutoCompleteTextView.requestFocus();
    }
}
