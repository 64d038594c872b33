/*
 * Follows a ViewPager: addViewPager listens for page changes and setAdapter builds one dot per
 * page, then both redraw through select. Calling addViewPager before setAdapter makes the first
 * filled dot match the pager's current item.
 */
package com.dorvofen.appframework.render.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The page indicator of a carousel: one dot a page of the pager it follows, the current one filled.
 */
public class CarouselView extends LinearLayout {

  private ViewPager mViewPager;

  public CarouselView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void addViewPager(ViewPager viewPager) {
    mViewPager = viewPager;
    // Each call adds another listener to the pager.
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        select(position);
      }
    });
  }

  public void setAdapter(PagerAdapter adapter) {
    removeAllViews();
    // Eight density-independent pixels converted to pixels; at density 2.0 a dot is 16 px with an
    // 8 px margin on each side.
    int size = (int) (8 * getResources().getDisplayMetrics().density);
    // The page count is read only here, so the dots follow later adapter changes only if
    // setAdapter is called again.
    for (int i = 0; i < adapter.getCount(); i++) {
      View dot = new View(getContext());
      LayoutParams params = new LayoutParams(size, size);
      params.setMargins(size / 2, size / 2, size / 2, size / 2);
      addView(dot, params);
    }
    // Without a pager the first dot is filled.
    select(mViewPager == null ? 0 : mViewPager.getCurrentItem());
  }

  private void select(int position) {
    for (int i = 0; i < getChildCount(); i++) {
      // Each dot gets its own drawable; a position outside the dots leaves all of them light.
      GradientDrawable dot = new GradientDrawable();
      dot.setShape(GradientDrawable.OVAL);
      dot.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
      getChildAt(i).setBackground(dot);
    }
  }
}
