package com.dorvofen.appframework.render.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorvofen.appframework.core.model.content.CarouselPage;

/**
 * Fragment for {@link CarouselPage}'s dynamic page content.
 * <br/>
 * This extends the {@link RVDynamicPageFragment} so that it has all the necessary functionality for displaying the dynamic page content.
 */
public class CarouselPageFragment extends RVDynamicPageFragment {

	/**
	 * The page is passed as a Parcelable so it survives fragment recreation with the arguments
	 * bundle.
	 */
	public static final String ARG_CAROUSEL_PAGE = "carousel_page";

	private CarouselPage mCarouselPage;

	public static CarouselPageFragment newInstance(CarouselPage page) {
		CarouselPageFragment fragment = new CarouselPageFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_CAROUSEL_PAGE, page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mCarouselPage != null) {
			// Loading waits until the activity exists; nothing is loaded when the page argument
			// was missing.
			loadDynamicPage(mCarouselPage.getPageUUID());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the page as nested before the base fragment starts any loading.
		setIsNestedPage(true);
		mCarouselPage = getArguments().getParcelable(ARG_CAROUSEL_PAGE);
	}

}
