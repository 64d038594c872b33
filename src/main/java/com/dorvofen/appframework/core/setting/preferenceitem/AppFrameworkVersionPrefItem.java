/*
 * Builds a read-only About-section preference whose summary shows the framework version and build
 * number as "version (label number)", with the label taken from a string resource. buildPreference
 * creates and caches the Preference that getPreference later returns, so getPreference yields null
 * until buildPreference has run.
 */
package com.dorvofen.appframework.core.setting.preferenceitem;

import android.content.Context;
import android.support.v7.preference.Preference;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;

/**
 * Renders a cell displaying the version number and build of the app framework. There is
 * nothing interactive about this setting.
 */
public class AppFrameworkVersionPrefItem extends AbsSettingsItemFragment {

    private static final String TAG = AppFrameworkVersionPrefItem.class.getCanonicalName();

    private Preference mPreference;

    public AppFrameworkVersionPrefItem() {
        /* intentionally empty */
    }

    @Override
    public Preference buildPreference(final Context context) {
        // Version name and build number are fixed literals here rather than read from the package;
        // with a label of Build the summary would read "4.5.6 (Build 888)".
        String appFrameworkVersionName = "4.5.6";
        String buildNumber = String.valueOf(888);
        String buildVersion = context.getString(R.string.appframe__core__build_version);
        String buildString = appFrameworkVersionName + " (" + buildVersion + " " + buildNumber + ")";

        mPreference = new Preference(context);
        mPreference.setTitle(context.getString(R.string.appframe__core__item_framework_about_version_title));
        mPreference.setSummary(buildString);
        mPreference.setEnabled(true);
        // Enabled so it draws normally but not selectable, so the row does not respond to taps.
        mPreference.setSelectable(false);
        // The fragment field carries the item's tag rather than a fragment class to open, matching
        // how the other items mark their preferences.
        mPreference.setFragment(TAG);
        return mPreference;
    }

    @Override
    public Preference getPreference() {
        return mPreference;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public SettingCategory getCategory() {
        return SettingCategory.ABOUT;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }
}
