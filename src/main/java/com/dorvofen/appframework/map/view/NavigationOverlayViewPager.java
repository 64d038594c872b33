/*
 * Swipeable pager of turn-by-turn maneuver pages, backed by one lazily created
 * ManeuverPairPagerAdapter whose chevron taps it also handles. setManeuverPages must run first,
 * since the position and distance setters do nothing while the adapter is null. Each update
 * re-attaches the same adapter so the pager rebuilds its pages from the adapter's new state.
 */
package com.dorvofen.appframework.map.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorvofen.appframework.map.adapter.ManeuverPairPagerAdapter;
import com.dorvofen.appframework.map.model.ManeuverPair;

import java.util.List;

/**
 * The ViewPager subclass is used so that user can swipe back and forth between the step data of the
 * turn-by-turn directions. This class also handles measuring its own size.
 */
public class NavigationOverlayViewPager extends ViewPager
        implements ManeuverPairPagerAdapter.OnChevronClickedListener {

    private ManeuverPairPagerAdapter mAdapter = null;

    private View mCurrentView;
    private Context mContext;

    public NavigationOverlayViewPager(Context context) {
        this(context, null);
    }

    public NavigationOverlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Keeps two pages on each side of the current one built, so nearby steps are ready when
        // swiped or scrolled to.
        setOffscreenPageLimit(2);
    }

    public void setManeuverPages(List<ManeuverPair> maneuvers) {
        if (mAdapter == null) {
            mAdapter = new ManeuverPairPagerAdapter(mContext, maneuvers);
            mAdapter.addOnChevronClickedListener(this);
            setAdapter(mAdapter);
        } else {
            // reuse the existing adapter with the new maneuvers
            mAdapter.setManeuverPairs(maneuvers);
            // Setting the same adapter again makes the pager drop and recreate its pages for the
            // new list; the jump back to page 0 has no animation.
            setAdapter(mAdapter);
            setCurrentItem(0,false);
        }
    }

    public void setCurrentItemHideOldItems(int newPosition) {
        if (mAdapter != null) {
            mAdapter.setCurrentItemHideOldItems(newPosition);
            setAdapter(mAdapter);
            setCurrentItem(0,false);
        }
    }

    public void setCurrentItemDistance(int newPosition, double newDistance) {
        if (mAdapter != null) {
            // The adapter reports whether this update reset its items; only then are the pages
            // rebuilt, otherwise the pager is left as it is.
            boolean didResetItem = mAdapter.setCurrentItemDistance(newPosition, newDistance);

            if (didResetItem) {
                setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When a current page view is set and not GONE, the height comes from measuring that page
        // with the same specs, while the width from the normal pass is kept.
        if (mCurrentView != null) {
            if (mCurrentView.getVisibility() != GONE) {
                mCurrentView.measure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), mCurrentView.getMeasuredHeight());
            }
        }
    }
    @Override
    public void onPrevChevronClicked(int currentPosition) {
        // ViewPager clamps the target into the page range, so a previous tap on page 0 or a next
        // tap on the last page stays on that page.
        setCurrentItem(currentPosition - 1, true);
    }

    @Override
    public void onNextChevronClicked(int currentPosition) {
        setCurrentItem(currentPosition + 1, true);
    }
}
