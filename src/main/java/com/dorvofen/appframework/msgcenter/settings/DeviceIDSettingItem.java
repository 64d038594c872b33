/*
 * Adds a debug settings entry showing the LocationMessaging device ID, which a long press copies
 * to the clipboard. buildPreference reads the ID once and uses that same value for both the
 * summary and the copy, so a later change is not seen until the preference is rebuilt. Plain
 * clicks and value changes are left unhandled by returning false.
 */
package com.dorvofen.appframework.msgcenter.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.DorvofenPreference;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.locationmessaging.LocationMessaging;

/**
 * {@link AbsSettingsItemFragment} implementation for the device ID.
 */
public class DeviceIDSettingItem extends AbsSettingsItemFragment {

    /**
     * Tag identifying the fragment of this setting.
     */
    public static final String TAG = DeviceIDSettingItem.class.getCanonicalName();

    private static final String CLIPBOARD_LABEL = "Device ID";
    /**
     * Last preference built; replaced on every buildPreference call.
     */
    private DorvofenPreference mPreference;

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public SettingCategory getCategory() {
        // A new category named "Debug" is created on each call, unlike the shared
        // SettingCategory.GENERAL constant.
        return new SettingCategory("Debug");
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public Preference buildPreference(Context context) {
        String deviceId = "[Not initialized]";
        // If the library throws IllegalStateException, the exception is dropped and "[Not
        // initialized]" stays as the summary, so the settings screen still builds.
        try {
            deviceId = LocationMessaging.deviceId();

        } catch(IllegalStateException e) {}

        mPreference = new DorvofenPreference(context);
        mPreference.setTitle(context.getString(R.string.appframe__msgcenter__device_id));
        mPreference.setSummary(deviceId);
        mPreference.setEnabled(true);
        mPreference.setSelectable(true);
        mPreference.setFragment(TAG);
        // deviceId may be reassigned in the try block, so a final copy is needed for the anonymous
        // listener to capture it.
        final String finalDeviceId = deviceId;
        mPreference.setOnLongPreferenceClickListener(new DorvofenPreference.OnLongPreferenceClickListener() {
            @Override
            public void onLongPreferenceClick(DorvofenPreference preference) {
                // The fragment's own context is looked up at click time rather than the context
                // passed to buildPreference.
                setClipboard(getContext(), finalDeviceId);
            }
        });
        return mPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    /**
     * Replaces the clipboard's primary clip with value and confirms with a short toast using a
     * core string resource.
     */
    private void setClipboard(Context context, String value) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(CLIPBOARD_LABEL, value);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.appframe__core__settings_uuid_copy), Toast.LENGTH_SHORT).show();
    }
}
