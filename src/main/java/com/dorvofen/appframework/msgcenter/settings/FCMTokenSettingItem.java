/*
 * Adds a debug settings entry showing the stored FCM registration token, which a long press copies
 * to the clipboard. buildPreference reads the token once from LocationMessaging.preferences() and
 * uses that value for both the summary and the copy, so a newer token appears only after a
 * rebuild. Clicks and value changes are not handled and return false.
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
 * {@link AbsSettingsItemFragment} implementation for the FCM Registration Tokens.
 */
public class FCMTokenSettingItem extends AbsSettingsItemFragment {

    /**
     * Tag identifying the fragment of this setting.
     */
    public static final String TAG = FCMTokenSettingItem.class.getCanonicalName();

    private static final String CLIPBOARD_LABEL = "FCM Token";
    private DorvofenPreference mPreference;

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public SettingCategory getCategory() {
        return new SettingCategory("Debug");
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public Preference buildPreference(final Context context) {
        // Two placeholders are possible: "[Not initialized]" when preferences() throws
        // IllegalStateException, and "[not set]" when nothing is stored under the token key.
        String fcmToken = "[Not initialized]";
        try {
            fcmToken = LocationMessaging.preferences().getString("lm_gcm_registration_token", "[not set]");

        } catch (IllegalStateException e) {

        }

        mPreference = new DorvofenPreference(context);
        mPreference.setTitle(context.getString(R.string.appframe__msgcenter__fcm_token));
        mPreference.setSummary(fcmToken);
        mPreference.setEnabled(true);
        mPreference.setSelectable(true);
        mPreference.setFragment(TAG);
        // fcmToken may be reassigned in the try block, so a final copy is needed for the anonymous
        // listener.
        final String finalFcmToken = fcmToken;
        mPreference.setOnLongPreferenceClickListener(new DorvofenPreference.OnLongPreferenceClickListener() {
            @Override
            public void onLongPreferenceClick(DorvofenPreference preference) {
                // Uses the context given to buildPreference, captured as a final parameter, not
                // the fragment's current context.
                setClipboard(context, finalFcmToken);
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
     * Replaces the primary clip with value and shows a short confirmation toast.
     */
    private void setClipboard(Context context, String value) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(CLIPBOARD_LABEL, value);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.appframe__core__settings_uuid_copy), Toast.LENGTH_SHORT).show();
    }
}
