/*
 * Adds a debug settings entry showing the sender ID taken from the gcm_defaultSenderId string
 * resource, which a long press copies to the clipboard. The value is read once in buildPreference
 * and shared by the summary and the long-press listener; the built preference is also kept for
 * getPreference. Clicks and value changes return false.
 */
package com.dorvofen.appframework.msgcenter.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.DorvofenPreference;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.msgcenter.R;

/**
 * {@link AbsSettingsItemFragment} implementation for the Sender ID.
 */
public class SenderIDSettingItem extends AbsSettingsItemFragment {

    /**
     * Tag identifying the fragment of this setting.
     */
    public static final String TAG = SenderIDSettingItem.class.getCanonicalName();

    private static final String CLIPBOARD_LABEL = "Sender ID";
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
    public Preference buildPreference(Context context) {
        String gcmSenderId = "[NA]";
        try {
            // A Resources.NotFoundException from the lookup is ignored and leaves "[NA]" as both
            // the summary and the copied value.
            gcmSenderId = context.getString(R.string.gcm_defaultSenderId);

        } catch (Resources.NotFoundException ignored) { }

        mPreference = new DorvofenPreference(context);
        mPreference.setTitle(context.getString(R.string.appframe__msgcenter__sender_id));
        mPreference.setSummary(gcmSenderId);
        mPreference.setEnabled(true);
        mPreference.setSelectable(true);
        mPreference.setFragment(TAG);
        // gcmSenderId may be reassigned in the try block, so a final copy is needed for the
        // anonymous listener.
        final String finalGcmSenderId = gcmSenderId;
        mPreference.setOnLongPreferenceClickListener(new DorvofenPreference.OnLongPreferenceClickListener() {
            @Override
            public void onLongPreferenceClick(DorvofenPreference preference) {
                // The fragment's context is taken at click time, not the context given to
                // buildPreference.
                setClipboard(getContext(), finalGcmSenderId);
            }
        });
        return mPreference;
    }

    @Override
    public Preference getPreference() {
        // Null until buildPreference has run; afterwards the most recently built preference.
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
     * Replaces the primary clip with value, labelled "Sender ID", and shows a short toast from a
     * core string resource.
     */
    private void setClipboard(Context context, String value) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(CLIPBOARD_LABEL, value);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.appframe__core__settings_uuid_copy), Toast.LENGTH_SHORT).show();
    }
}
