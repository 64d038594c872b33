/*
 * Supplies a pager with one CarouselPageFragment per CarouselPage. FragmentStatePagerAdapter calls
 * getItem whenever a position needs a fragment, and it may drop and recreate fragments for pages
 * out of view.
 */
package com.dorvofen.appframework.render.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorvofen.appframework.core.model.content.CarouselPage;
import com.dorvofen.appframework.render.fragment.CarouselPageFragment;

import java.util.List;

/**
 * Adapter for binding fragments to a page.
 */
public class CarouselPageAdapter extends FragmentStatePagerAdapter {

  private List<CarouselPage> mPages;

  public CarouselPageAdapter(FragmentManager fm, List<CarouselPage> pages) {
    super(fm);
    // Only the list reference is stored, so getCount follows the list's current size.
    mPages = pages;
  }

  @Override
  public Fragment getItem(int position) {
    CarouselPage page = mPages.get(position);
    return CarouselPageFragment.newInstance(page);
  }

  @Override
  public int getCount() {
    return mPages.size();
  }
}
