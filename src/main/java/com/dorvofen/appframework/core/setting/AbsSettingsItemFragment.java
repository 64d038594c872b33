/*
 * Base fragment for one settings entry. When preferences are created it inflates the shared
 * preferences XML and asks the subclass for a single Preference through buildPreference. If one is
 * returned, it adds that Preference to the screen, points it at getFragmentTag, and attaches any
 * click or change listener stored earlier. Subclasses supply the tag, the category that
 * SettingsOptions groups by, the debug flag and the listener callbacks.
 */
package com.dorvofen.appframework.core.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.dorvofen.appframework.core.R;

public abstract class AbsSettingsItemFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private Preference                     mPreference;
    private Preference.OnPreferenceClickListener mClickListener;
    private Preference.OnPreferenceChangeListener mChangListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.appframe__core__preferences);
        // buildPreference returns null by default, so nothing is added unless a subclass overrides
        // it.
        mPreference = buildPreference(getPreferenceScreen().getContext());

        if (mPreference != null) {
            getPreferenceScreen().addPreference(mPreference);

            Preference preference = getPreference();
            preference.setFragment(getFragmentTag());
            // Listeners are attached only here, so one set after onCreatePreferences has run never
            // reaches the Preference.
            if (mClickListener != null) {
                preference.setOnPreferenceClickListener(mClickListener);
            }
            if (mChangListener != null) {
                preference.setOnPreferenceChangeListener(mChangListener);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);

        view.requestLayout();
    }

    @Override
    public void setDivider(Drawable divider) {
        // Whatever drawable is passed in, null is forwarded, so the list always shows without
        // dividers.
        super.setDivider(null);
    }

    public String getKey() {
        // For example, a fragment tag of "about" gives the key "about.PREFS".
        return getFragmentTag() + ".PREFS";
    }

    public abstract String getFragmentTag();

    public abstract SettingCategory getCategory();

    public Preference getPreference() {
        return mPreference;
    }

    public Preference buildPreference(Context context) {
        return null;
    }


    public void setOnPreferenceClickListener(Preference.OnPreferenceClickListener listener) {
        mClickListener = listener;
    }

    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
        mChangListener = listener;
    }

    public abstract boolean isDebugMode();

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getParentHeightDp() {
        //override me if you like
        return 0;
    }

    @Override
    public abstract boolean onPreferenceChange(Preference preference, Object newValue);

    @Override
    public abstract boolean onPreferenceClick(Preference preference);
}
