package com.dorvofen.appframework.render.fragment;

/**
 * Base contract which sets the expectation of any parent nav fragment so that child fragment can talk back to it.
 */
public interface TopLevelViewContract {
	/**
	 * Returns true if the parent handled the up press itself.
	 */
	boolean onAndroidUpPressed();
	void onShowToolbarItems();
	void onHideToolbarItems();
}
