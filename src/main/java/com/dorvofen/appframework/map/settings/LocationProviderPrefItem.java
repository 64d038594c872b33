/*
 * A debug list setting that chooses the location provider by name and saves it as a string under
 * "map.location_provider" in shared preferences. buildPreference loads parallel label and value
 * arrays from resources and builds a non-persistent list. It selects the row whose value matches
 * the saved provider; with nothing saved, it uses the configured "map.default_location_provider"
 * or "Auto". onPreferenceChange shows the chosen label as the summary and saves the provider's
 * display name. Unlike the checkbox items, no configuration key is written here.
 */
package com.dorvofen.appframework.map.settings;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.providers.LocationProviderConfig;

/**
 *
 * Sample UI control to override the location provider ("map.location_provider") used in the
 * {@link com.dorvofen.appframework.map.MapFragment}.
 */
public class LocationProviderPrefItem extends AbsSettingsItemFragment {

    private static final String TAG = LocationProviderPrefItem.class.getCanonicalName();

    private ListPreference mPreference;

    /**
     * Parallel arrays: the label at index i describes the value at index i.
     */
    private String[] mListEntries;
    private String[] mListValues;

    /**
     * Both selection fields are set only in onPreferenceChange.
     */
    private String mSelectedEntry;
    private String mSelectedValue;


    @Override
    public Preference buildPreference(Context context) {
        mListEntries = context.getResources().getStringArray(R.array.appframe__map__loc_prov_entries);
        mListValues = context.getResources().getStringArray(R.array.appframe__map__loc_prov_values);

        mPreference = new ListPreference(context);
        mPreference.setTitle(context.getString(R.string.appframe__map__item_location_provider_title));
        mPreference.setEntries(mListEntries);
        mPreference.setEntryValues(mListValues);
        mPreference.setFragment(TAG);
        mPreference.setPersistent(false);
        mPreference.setKey(this.getKey());
        mPreference.setDialogTitle(context.getString(R.string.appframe__map__item_location_provider_title));

        // Falls back to "map.default_location_provider" from configuration, then to
        // MANAGED_PROVIDER's display name "Auto", the stored form of the providers.
        final String sharePrefsLocProv = AppFrameworkManager.getInstance().getSharedPreferences()
                .getString("map.location_provider", AppFrameworkManager.getInstance()
                        .getConfigurationValueAsString("map.default_location_provider", LocationProviderConfig.MANAGED_PROVIDER.getDisplayName()));

        final String compareValue = sharePrefsLocProv;

        // The bound comes from the label array while the value array is indexed, so both arrays
        // must have the same length. When no value matches, no row is selected and no summary is
        // set.
        final int len = mListEntries.length;
        for (int i = 0; i < len; i++) {
            // Example: a saved "BLE" that sits at values index 1 selects row 1 and shows label 1
            // as the summary.
            if (compareValue.equals(mListValues[i])) {
                mPreference.setValueIndex(i);
                mPreference.setSummary(mListEntries[i]);
                break;
            }
        }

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
        if(preference.getFragment().equals(TAG)) {
            if(newValue != null) {
                mSelectedValue = newValue.toString();
                // findEntry returns null for a value absent from the value array, which leaves the
                // summary null.
                mSelectedEntry = findEntry(mSelectedValue);
                //set new summary
                preference.setSummary(mSelectedEntry);

                final String key;
                final String provider;
                // Each known value maps to the enum constant of the same display name, so "GPS"
                // goes to GPS and saves "GPS", and the saved string equals the selected value. Any
                // other value saves "Auto". The key is the same in every branch.
                switch(mSelectedValue) {
                    case "Auto":
                        key = "map.location_provider";
                        provider = LocationProviderConfig.MANAGED_PROVIDER.getDisplayName();
                        break;
                    case "BLE":
                        key = "map.location_provider";
                        provider = LocationProviderConfig.BLE.getDisplayName();
                        break;
                    case "HyperLocation":
                        key = "map.location_provider";
                        provider = LocationProviderConfig.HYPERLOCATION.getDisplayName();
                        break;
                    case "GPS":
                        key = "map.location_provider";
                        provider = LocationProviderConfig.GPS.getDisplayName();
                        break;
                    case "None":
                        key = "map.location_provider";
                        provider = LocationProviderConfig.NONE.getDisplayName();
                        break;
                    default:
                        key = "map.location_provider";
                        provider = LocationProviderConfig.MANAGED_PROVIDER.getDisplayName();
                        break;
                }
                // SharedPreferences.apply writes asynchronously; the in-memory value is updated at
                // once.
                AppFrameworkManager.getInstance().getSharedPreferences().edit().putString(key, provider).apply();
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clicks need no handling; the list's own dialog handles selection.
        return true;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Scans the value array for checkValue and returns the label at the same index. If a value
     * appears twice, the last match wins. Null input, a missing array, arrays of different lengths
     * or no match all give null. Example: "None" at index 4 returns label 4.
     */
    private String findEntry(String checkValue) {
        String entry = null;
        if(mListValues != null && mListEntries != null && checkValue != null) {
            if(mListEntries.length == mListValues.length) {
                for(int i=0, len = mListValues.length; i<len; i++) {
                    if(mListValues[i].equals(checkValue)) {
                        entry = mListEntries[i];
                    }
                }
            }
        }
        return entry;
    }
}
