/*
 * Builds the About-category settings entry that shows the app's version name and build code as a
 * non-selectable preference, and handles neither changes nor clicks. buildPreference creates and
 * caches the preference that getPreference returns, so getPreference gives null until
 * buildPreference has run.
 */
package com.obmevio.gundealio.ui.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.preference.Preference;

import com.obmevio.gundealio.R;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.core.util.VersionUtil;

public class GDVersionPrefItem extends AbsSettingsItemFragment {
    public final static String TAG = GDVersionPrefItem.class.getSimpleName();

    private Preference mPreference;


    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public Preference getPreference() {
        return mPreference;
    }

    @Override
    public Preference buildPreference(Context context) {
        // The summary is the version name followed by the build label and build code in
        // parentheses; version name 1.2 and code 34 give "1.2 (<build label> 34)".
        String version = getAppVersionName(context);
        String build = VersionUtil.getAppVersionCode(context);
        String buildText = context.getString(R.string.appframe__core__build_version);
        version += " (" + buildText + " " + build + ")";

        mPreference = new Preference(context);
        mPreference.setTitle(context.getString(R.string.appframe__core__item_app_about_version_title));
        mPreference.setSummary(version);
        mPreference.setEnabled(true);
        mPreference.setSelectable(false);
        mPreference.setFragment(TAG);

        return mPreference;
    }

    /**
     * Returning false from both listeners leaves the preference unchanged and the click unhandled.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public SettingCategory getCategory() {
        return SettingCategory.ABOUT;
    }


    /**
     * Reads versionName from the package manager for this app's own package; if the lookup throws
     * NameNotFoundException it prints the stack trace and returns an empty string.
     */
    public static String getAppVersionName(Context context) {
        String strVersion = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            strVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strVersion;
    }
}
