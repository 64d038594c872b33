/*
 * Pages through turn-by-turn maneuvers in a NavigationOverlayViewPager and relays events between
 * the pager and a TurnByTurnPresenterMapModule fetched from AppFrameworkManager. The fragment
 * binds itself to the presenter once its view exists and unbinds when the view is destroyed. The
 * presenter callbacks that touch mViewPager are therefore expected only between those two points.
 * When steps load, it sets the pages, attaches the page listener once, and selects page 0 on the
 * next UI pass. A page the user swipes to is reported back to the presenter as the selected step.
 */
package com.dorvofen.appframework.map.fragment.turnbyturn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.TurnByTurnPresenterMapModule;
import com.dorvofen.appframework.map.model.ManeuverPair;
import com.dorvofen.appframework.map.ui.TurnByTurnContract;
import com.dorvofen.appframework.map.view.NavigationOverlayViewPager;

import java.util.List;

/**
 * A {@link Fragment} that allows for paging left and right between turn-by-turn
 * steps.
 */
public class TurnByTurnNavigationOverlayFragment extends Fragment implements TurnByTurnContract.TurnByTurnView {

    private NavigationOverlayViewPager mViewPager;

    private TurnByTurnPresenterMapModule mTurnByTurnPresenter;

    private List<ManeuverPair> mManeuverPairs = null;

    // Set -1, to make sure we won't miss the first step change (=0) which happens upon data loaded.
    private int mCurrentIndex = -1;
    /**
     * Keeps repeated step loads from adding the listener twice; onDestroyView resets it so a
     * recreated view attaches it again.
     */
    private boolean mIsPageListenerAttached = false;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Forwards a selection only when steps are loaded, the position is in range and it
            // differs from the last forwarded one. Because mCurrentIndex starts at -1, a selection
            // of page 0 passes the check.
            if (mManeuverPairs != null && position != mCurrentIndex &&
                    position >= 0 && position < mManeuverPairs.size()) {
                onTurnByTurnStepSelected(mManeuverPairs.get(position));
                // Updated after forwarding, so a repeated callback for the same page is dropped.
                mCurrentIndex = position;
            }
        }
    };

    public static TurnByTurnNavigationOverlayFragment newInstance() {
        return new TurnByTurnNavigationOverlayFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is obtained here, before onViewCreated binds this view to it.
        mTurnByTurnPresenter = AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appframe__map__turn_by_turn_navigation_overlay_fragment, container, false);

        mViewPager = (NavigationOverlayViewPager) rootView.findViewById(R.id.turn_by_turn_navigation_overlay_view_pager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until onCreateView has set mViewPager, because presenter callbacks use it
        // right away.
        mTurnByTurnPresenter.onBindTBTView(this);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener and clears the flag so a recreated view starts fresh. Nulling
        // mViewPager makes any still-pending post from onTurnByTurnStepsLoaded skip its work.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mIsPageListenerAttached = false;
        mViewPager = null;
        mTurnByTurnPresenter.unBindTBTView();
        super.onDestroyView();
    }

    @Override
    public void onTurnByTurnStepsLoaded(List<ManeuverPair> steps) {
        mManeuverPairs = steps;
        mViewPager.setManeuverPages(mManeuverPairs);

        if ( !mIsPageListenerAttached ) {
            mIsPageListenerAttached = true;
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }

        // Set the current item on the next UI pass, once the pages are set up.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed before this runnable runs.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(0);
                }
            }
        });
    }

    @Override
    public void onTurnByTurnCurrentStepChanged(int stepIndex) {
        // Has no null check, so it relies on the presenter calling it only while the view is
        // bound.
        mViewPager.setCurrentItemHideOldItems(stepIndex);
    }

    @Override
    public void onTurnByTurnCurrentStepDistanceChanged(int stepIndex, double distance) {
        mViewPager.setCurrentItemDistance(stepIndex, distance);
    }

    @Override
    public void onTurnByTurnStepSelected(ManeuverPair step) {
        // Tell presenter to update the physical position to match the
        // maneuver in this adapter position.
        mTurnByTurnPresenter.onTurnByTurnStepSelected(step);
    }

    @Override
    public boolean isShowing() {
        // Returns true while the fragment is attached, even if it is hidden.
        return isAdded();
    }

}
