/*
 * Adds a general, non-debug settings entry for notifications that, when clicked, asks the
 * AttributeManagementPresenter module to show the attribute list. buildPreference creates the
 * preference and keeps it so getPreference can return the same instance.
 */
package com.dorvofen.appframework.msgcenter.settings;

import android.content.Context;
import android.support.v7.preference.Preference;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.DorvofenPreference;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.msgcenter.AttributeManagementPresenter;
import com.dorvofen.appframework.msgcenter.R;

/**
 * Message Center implementation for notifications
 */
public class NotificationsSettingItem extends AbsSettingsItemFragment {

    /**
     * Tag identifying the fragment of this setting.
     */
    public static final String TAG = NotificationsSettingItem.class.getCanonicalName();
    private DorvofenPreference mPreference;

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public SettingCategory getCategory() {
        return SettingCategory.GENERAL;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public Preference buildPreference(Context context) {
        mPreference = new DorvofenPreference(context);
        mPreference.setTitle(context.getString(R.string.appframe__msgcenter__notifications_setting_title));
        mPreference.setSummary(context.getString(R.string.appframe__msgcenter__notification_summary));
        mPreference.setEnabled(true);
        mPreference.setSelectable(true);
        // The fragment tag is the same TAG returned by getFragmentTag.
        mPreference.setFragment(TAG);

        return mPreference;
    }

    @Override
    public Preference getPreference() {
        // Returns null until buildPreference has run, and afterwards the most recently built
        // preference.
        return mPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The module is fetched from AppFrameworkManager on every click and cast to
        // AttributeManagementPresenter; the current activity is passed as the context for showing
        // the list.
        AttributeManagementPresenter module = (AttributeManagementPresenter) AppFrameworkManager.getInstance().getModule(AttributeManagementPresenter.class);
        module.onShowAttributeList(getActivity());
        // Returns false even though the click is acted on above.
        return false;
    }
}
