/*
 * Fragment that loads the shared preferences XML and appends one PreferenceCategory titled with a
 * SettingCategory's name. newInstance passes the name in the arguments bundle, onSaveInstanceState
 * copies it into saved state, and onCreatePreferences reads it from saved state when present and
 * from the arguments otherwise, so the title survives recreation.
 */
package com.dorvofen.appframework.core.setting.preferenceitem;

import android.os.Bundle;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.setting.SettingCategory;

/**
 * A {@link android.support.v7.preference.PreferenceCategory} shim class.
 * Simply adds the category title to the view based on the type passed
 * into {@link #newInstance}
 */
public class SettingsCategoryPrefItem extends PreferenceFragmentCompat {

    private static final String ARGS_CATEGORY = "ARGS_CATEGORY";
    /**
     * Holds the category's display name rather than the enum, so saving and restoring need only a
     * string.
     */
    private String mCategoryName;

    public SettingsCategoryPrefItem() {
        /* intentionally empty */
    }

    public static SettingsCategoryPrefItem newInstance(SettingCategory category) {
        Bundle args = new Bundle();
        args.putString(ARGS_CATEGORY, category.getName());
        SettingsCategoryPrefItem frag = new SettingsCategoryPrefItem();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key used for the arguments, so either bundle is read the same way.
        outState.putString(ARGS_CATEGORY, mCategoryName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        if (savedInstanceState == null) {
            // On first creation the title comes from the arguments, which newInstance sets.
            mCategoryName = getArguments().getString(ARGS_CATEGORY);
        } else {
            mCategoryName = savedInstanceState.getString(ARGS_CATEGORY);
        }

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.appframe__core__preferences);

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Built with the screen's context and added after the XML preferences, so the category
        // comes last on the screen.
        PreferenceCategory preferenceCategory = new PreferenceCategory(preferenceScreen.getContext());
        preferenceCategory.setTitle(mCategoryName);
        preferenceScreen.addPreference(preferenceCategory);
    }
}
