package com.dorvofen.appframework.render.util;

/**
 * This is an empty interface that is used to mark dynamic page fragment agnostic. This
 * is alot easier than comparing several things all the time.
 */
public interface DynamicPageFragment {

}
