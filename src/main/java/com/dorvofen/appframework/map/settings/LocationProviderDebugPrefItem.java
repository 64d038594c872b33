/*
 * A debug checkbox that keeps the shared preference "map.location_provider_debug" and the
 * configuration key "map.show_location_provider_config" in agreement. buildPreference builds a
 * non-persistent checkbox whose checked state comes from the preference. onPreferenceChange copies
 * each change into both stores. initDefaults lets an existing saved preference override
 * configuration; otherwise it seeds the preference from configuration.
 */
package com.dorvofen.appframework.map.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.map.R;

/**
 * Debug UI control to toggle showing the location provider configuration
 * ("map.show_location_provider_config") in the map.
 */
public class LocationProviderDebugPrefItem extends AbsSettingsItemFragment {

    /**
     * Stored as the preference's fragment string so the callbacks can tell this item's preference
     * apart.
     */
    private static final String TAG = LocationProviderDebugPrefItem.class.getCanonicalName();

    /**
     * Null until buildPreference runs; getPreference returns this same instance.
     */
    private CheckBoxPreference mPreference;

    @Override
    public Preference buildPreference(Context context) {

        final SharedPreferences sharedPreferences = AppFrameworkManager.getInstance().getSharedPreferences();

        String title = context.getString(R.string.appframe__map__location_provider_debug_setting_title);
        String summary = context.getString(R.string.appframe__map__location_provider_debug_setting_summary);

        mPreference = new CheckBoxPreference(context);
        mPreference.setTitle(title);
        mPreference.setSummary(summary);
        mPreference.setFragment(TAG);
        // The library does not store this value; persistence happens by hand under
        // "map.location_provider_debug".
        mPreference.setPersistent(false);
        mPreference.setKey(this.getKey());

        // False is the starting state when the preference was never written.
        final boolean saveValue = sharedPreferences.getBoolean("map.location_provider_debug", false);
        mPreference.setChecked(saveValue);

        return mPreference;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public SettingCategory getCategory() {
        return SettingCategory.GENERAL;
    }

    @Override
    public Preference getPreference() {
        return mPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Calls equals on the fragment string, so the preference must have one set.
        if(preference.getFragment().equals(TAG)) {
            if(newValue != null) {
                // Assumes the checkbox passes a Boolean as its new value.
                final boolean checked = (Boolean) newValue;
                final SharedPreferences pref = AppFrameworkManager.getInstance().getSharedPreferences();

                // Updates preference and configuration together so neither lags behind the other.
                pref.edit().putBoolean("map.location_provider_debug", checked).apply();
                AppFrameworkManager.getInstance().putConfigurationKey("map.show_location_provider_config", checked);
            }
        }
        // Always true, so the checkbox takes the new state.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(preference.getFragment().equals(TAG)){
        }
        return true;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }


    /**
     * Example: no saved preference and configuration true gives a saved preference of true; a
     * saved false instead forces the configuration key to false.
     */
    public static void initDefaults() {

        final SharedPreferences pref = AppFrameworkManager.getInstance().getSharedPreferences();

        final boolean sharePrefsLocProv = pref.getBoolean("map.location_provider_debug", false);
        // Its default is the preference's value, which is false whenever this result is used,
        // since it only matters when no preference exists.
        final boolean configLocProv = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("map.show_location_provider_config", sharePrefsLocProv);

        if(pref.contains("map.location_provider_debug")) {
            AppFrameworkManager.getInstance().putConfigurationKey("map.show_location_provider_config", sharePrefsLocProv);
        } else {
            pref.edit().putBoolean("map.location_provider_debug", configLocProv).apply();
        }
    }

}
