/*
 * Offers a clear-cache entry in the General section and hands a tap on it to
 * AppFrameworkManager.settingsItemSelected; no cache work happens in this class. buildPreference
 * creates the selectable, tagged Preference that getPreference returns afterwards.
 */
package com.dorvofen.appframework.core.setting.preferenceitem;

import android.content.Context;
import android.support.v7.preference.Preference;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;

public class ClearCachePrefItem extends AbsSettingsItemFragment {

    public static final String TAG = ClearCachePrefItem.class.getCanonicalName();

    private Preference mPreference;

    public ClearCachePrefItem() {
        /* intentionally empty */
    }

    @Override
    public Preference buildPreference(final Context context) {
        mPreference = new Preference(context);
        mPreference.setTitle(context.getString(R.string.appframe__core__item_clear_cache_title));
        mPreference.setSummary(context.getString(R.string.appframe__core__item_clear_cache_summary));
        mPreference.setEnabled(true);
        mPreference.setSelectable(true);
        // The tag stored here is what onPreferenceClick checks to confirm the tap came from this
        // item's preference.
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
        // Taps from preferences carrying any other tag are ignored.
        if (preference.getFragment().equals(TAG)) {
            AppFrameworkManager.getInstance().settingsItemSelected(this);
        }
        // Returns false whether or not the tap was forwarded.
        return false;
    }

    @Override
    public SettingCategory getCategory() {
        return SettingCategory.GENERAL;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

}
