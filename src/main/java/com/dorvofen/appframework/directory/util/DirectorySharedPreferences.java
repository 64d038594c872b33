package com.dorvofen.appframework.directory.util;

/**
 * Manages shared preferences for the directory module.
 *
 */
public class DirectorySharedPreferences {

	/**
	 * Defines the name of the SharedPreferences file for directory
	 */
	public final static String PREF_DIRECTORY = "pref_directory";
	/**
	 * Defines the name of the favorites preference.
	 */
	public final static String PREF_FAVORITES = "favorites";

	/**
	 * Favorites is listed before the directory file name; callers get this same array instance,
	 * not a copy.
	 */
	private final static String[] mCustomSharedPreferences = {PREF_FAVORITES, PREF_DIRECTORY};

	public static String[] getCustomSharedPreferences() {
		return mCustomSharedPreferences;
	}
}
