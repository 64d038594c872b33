/*
 * Builds a read-only About-section preference whose summary combines the app's version name and
 * version code, both obtained from VersionUtil, with a build label string in the form "name (label
 * code)". The Preference is created in buildPreference and cached so getPreference can return it;
 * before the first build it returns null.
 */
package com.dorvofen.appframework.core.setting.preferenceitem;

import android.content.Context;
import android.support.v7.preference.Preference;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.core.util.VersionUtil;

/**
 * Renders a version cell displaying the version number and build for the application. There is
 * nothing interactive about this setting.
 */
public class VersionPrefItem extends AbsSettingsItemFragment {

    /**
     * Unlike the other items here, the tag is the simple class name rather than the canonical one,
     * so it holds no package prefix.
     */
    public static final String TAG = VersionPrefItem.class.getSimpleName();

    private Preference mPreference;

    public VersionPrefItem() {
        /* intentionally empty */
    }

    @Override
    public Preference buildPreference(Context context) {

        // get the version information
        String appVersionName = VersionUtil.getAppVersionName();
        // The version code lookup takes a context, while the version name lookup does not.
        String appVersionCode = VersionUtil.getAppVersionCode(context);
        String buildVersion = context.getString(R.string.appframe__core__build_version);
        // For example, name 2.1, label Build and code 57 give "2.1 (Build 57)".
        String buildString = appVersionName + " (" + buildVersion + " " + appVersionCode + ")";

        mPreference = new Preference(context);
        mPreference.setTitle(context.getString(R.string.appframe__core__item_app_about_version_title));
        mPreference.setSummary(buildString);
        mPreference.setEnabled(true);
        // set selectable false since this feature is not interactive
        mPreference.setSelectable(false);
        // Stores the tag in the preference, as the other items do, though no click handling here
        // reads it.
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
        // Always returns false; the cell is not selectable and has no action.
        return false;
    }

    @Override
    public SettingCategory getCategory() {
        return SettingCategory.ABOUT;
    }

    @Override
    public boolean isDebugMode() {
        // Not a debug item, unlike the UUID item.
        return false;
    }

}
