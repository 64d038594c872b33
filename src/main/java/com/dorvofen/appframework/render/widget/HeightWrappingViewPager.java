/*
 * Extends ViewPager so its height matches its tallest child and, when given an interval of one to
 * five seconds, it turns pages on a timer. onAttachedToWindow schedules a runnable that posts
 * itself again and reads mLastScroll and mIsAttached on each tick. onTouchEvent resets mLastScroll
 * and removes that runnable, and onDetachedFromWindow clears mIsAttached so the next tick stops.
 * setScrollingTime must be called before the view is attached, because the interval is checked
 * only in onAttachedToWindow.
 */
package com.dorvofen.appframework.render.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * ViewPager that wraps its height to the tallest child and can scroll through its pages automatically.
 */
public class HeightWrappingViewPager extends ViewPager {

    private boolean mIsTouchByUser = false;
    private boolean mIsAttached = false;
    private int mScrollingTime = 0;
    private long mLastScroll = 0;
    private Runnable mAction;

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scrollingTime seconds between automatic page changes
     */
    public void setScrollingTime(int scrollingTime) {
        // Stored in milliseconds, so an argument of 3 gives 3000; only results from 1 to 5000 turn
        // on auto-scrolling in onAttachedToWindow.
        this.mScrollingTime = scrollingTime * 1000;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass runs ViewPager's normal measuring before the children's natural heights
        // are read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets the pager's width spec but an UNSPECIFIED height, so it reports its
            // natural height; pages of 120 and 200 pixels give a height of 200.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // Measuring again with an EXACTLY spec of the tallest height fixes the pager to that
        // height; with no children the height is 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch records the time, so a later tick waits a full interval, and removing mAction
        // cancels the pending tick; because mIsTouchByUser stays true, onAttachedToWindow will not
        // schedule auto-scrolling again for this view.
        mLastScroll = System.currentTimeMillis();
        mIsTouchByUser = true;
        if (mAction != null) {
            removeCallbacks(mAction);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrollingTime > 0 && mScrollingTime <= 5000) {
            if (!mIsTouchByUser) {
                mIsAttached = true;
                mLastScroll = System.currentTimeMillis();
                final WeakReference<HeightWrappingViewPager> pagerRef = new WeakReference<HeightWrappingViewPager>(this);
                mAction = new Runnable() {
                    @Override
                    public void run() {
                        HeightWrappingViewPager pager = pagerRef.get();
                        if (pager != null) {
                            if (pager.mIsAttached) {
                                final long now = System.currentTimeMillis();
                                final long elapsed = now - pager.mLastScroll;
                                // An early tick is rescheduled instead: with a 3000 ms interval
                                // and 1200 ms elapsed, the else branch waits 1800 ms, while 2500
                                // ms elapsed waits the 1000 ms floor.
                                if (elapsed >= mScrollingTime) {
                                    final int count = pager.getAdapter().getCount();
                                    // Wraps to the first page after the last one: with 3 pages,
                                    // index 2 advances to (2+1)%3 = 0.
                                    final int position = (pager.getCurrentItem() + 1) % count;
                                    pager.setCurrentItem(position, true);
                                    pager.mLastScroll = System.currentTimeMillis();
                                    // Reposting keeps the cycle going until a tick finds
                                    // mIsAttached false, and that tick posts nothing more.
                                    pager.postDelayed(this, mScrollingTime);
                                } else {
                                    // schedule the action with the remaining time
                                    pager.postDelayed(this, Math.max(mScrollingTime - elapsed, 1000));
                                }
                            }
                        }
                    }
                };
                // The first tick comes one full interval after the view is attached.
                postDelayed(mAction, mScrollingTime);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before super, so any tick that still runs sees the view as detached and stops
        // reposting.
        mIsAttached = false;
        super.onDetachedFromWindow();
    }
}
