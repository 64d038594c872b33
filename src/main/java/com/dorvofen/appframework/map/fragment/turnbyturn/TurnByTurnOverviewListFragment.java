/*
 * Lists every turn-by-turn maneuver in a vertical RecyclerView and shows the estimated route time
 * as the action bar title. The fragment binds to the presenter in onViewCreated and unbinds in
 * onDestroyView. The presenter pushes the steps, the current step and distance updates, which go
 * to a ManeuverPairRecyclerViewAdapter. That adapter is created on the first load and given new
 * data on later ones. A progress view shows until a load arrives while attached. The computed
 * title is reapplied whenever the fragment is unhidden.
 */
package com.dorvofen.appframework.map.fragment.turnbyturn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.TurnByTurnPresenterMapModule;
import com.dorvofen.appframework.map.adapter.ManeuverPairRecyclerViewAdapter;
import com.dorvofen.appframework.map.model.ManeuverPair;
import com.dorvofen.appframework.map.ui.TurnByTurnContract;
import com.dorvofen.appframework.map.utils.ManeuverDisplayHelperUtils;

import java.util.List;

public class TurnByTurnOverviewListFragment extends Fragment implements TurnByTurnContract.TurnByTurnView {

    private RecyclerView mRecyclerView;

    private TurnByTurnPresenterMapModule mTurnByTurnPresenter;

    private List<ManeuverPair> mManeuverPairs;

    /**
     * Null until the first load arrives while attached; the step-update methods use that null to
     * drop early updates.
     */
    private ManeuverPairRecyclerViewAdapter mAdapter;

    private View mProgressBarManeuver;

    /**
     * Null until the first load; onHiddenChanged skips the toolbar update while it is null.
     */
    private String mFragmentTitle;

    public static TurnByTurnOverviewListFragment newInstance() {
        return new TurnByTurnOverviewListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTurnByTurnPresenter = AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__map__turn_by_turn_overview_list_fragment, container, false);

        mProgressBarManeuver = v.findViewById(R.id.appframe__map__turn_by_turn_list_progress);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.appframe__map__turn_by_turn_list_recyclerView);

        // RecyclerView: 1. Lay out the items
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTurnByTurnPresenter.onBindTBTOverview(this);
    }

    @Override
    public void onDestroyView() {
        mTurnByTurnPresenter.unBindTBTOverview();
        super.onDestroyView();
    }

    @Override
    public void onTurnByTurnStepsLoaded(List<ManeuverPair> steps) {
        mManeuverPairs = steps;
        // The steps are stored even when the fragment is not added, but the list and toolbar
        // change only while it is added.
        if (isAdded()) {
            // RecyclerView: 2. Create a custom adapter
            if (mAdapter == null) {
                // The adapter is created once and then reused through swapData, so it survives
                // view recreation.
                mAdapter = new ManeuverPairRecyclerViewAdapter(getActivity(), mManeuverPairs);
            } else {
                mAdapter.swapData(mManeuverPairs);
            }
            // RecyclerView: 3. And we set it to the RecyclerView
            mRecyclerView.setAdapter(mAdapter);

            // Removing progress bar
            mProgressBarManeuver.setVisibility(View.GONE);

            int routeTotalTime = mTurnByTurnPresenter.getEstimatedTotalTurnByTurnRouteTime();
            // The presenter's total route time is turned into the title string by
            // ManeuverDisplayHelperUtils.
            mFragmentTitle = ManeuverDisplayHelperUtils.getEstimatedRouteTimeString(getContext(), routeTotalTime);

            // Setting all the appropriate strings of the toolbar
            updateToolbar(mFragmentTitle, "");
        }
    }

    @Override
    public void onTurnByTurnCurrentStepChanged(int stepIndex) {
        if (isAdded() && mAdapter != null) {
            // The presenter's step index is passed straight through to the adapter, which
            // highlights the matching item.
            mAdapter.setCurrentPhysicalStepId(stepIndex);
        }
    }

    @Override
    public void onTurnByTurnCurrentStepDistanceChanged(int stepIndex, double distance) {
        if (isAdded() && mAdapter != null) {
            mAdapter.setCurrentStepDistanceChanged(stepIndex, distance);
        }
    }

    @Override
    public void onTurnByTurnStepSelected(ManeuverPair step) {
        // Tell presenter to update the physical position to match the
        // maneuver in this list position.
        mTurnByTurnPresenter.onTurnByTurnStepSelected(step);
    }

    @Override
    public boolean isShowing() {
        return isAdded();
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false otherwise.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // If we are changing to a non-hidden state, update the action bar
        if ( !hidden && mFragmentTitle != null ) {
            updateToolbar(mFragmentTitle, "");
        }
    }

    private void updateToolbar(String title, String subtitle) {
        // Casting null is allowed, so a detached fragment still reaches the null check below. A
        // host that is not an AppCompatActivity throws ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (isAdded() && activity != null) {
            final ActionBar actionBar = activity.getSupportActionBar();
            // A host without a support action bar is skipped silently.
            if (actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setSubtitle(subtitle);
            }
        }
    }
}
