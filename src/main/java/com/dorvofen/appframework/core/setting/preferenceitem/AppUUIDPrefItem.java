/*
 * Shows the application UUID from AppFrameworkManager as an About-section preference flagged as a
 * debug item. A long press copies the UUID to the system clipboard and shows a toast. Repeated
 * short taps are counted, and past a threshold they report the item as selected to
 * AppFrameworkManager and set a developer flag that areYouDeveloper exposes. The counter and
 * preference are created in buildPreference, so onPreferenceClick needs buildPreference to have
 * run first.
 */
package com.dorvofen.appframework.core.setting.preferenceitem;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.DorvofenPreference;
import com.dorvofen.appframework.core.setting.SettingCategory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renders a default AppBuilder UUID for the application.
 */
public class AppUUIDPrefItem extends AbsSettingsItemFragment {

    public static final String TAG = AppUUIDPrefItem.class.getCanonicalName();

    /**
     * Because the check uses getAndIncrement, the counter reads 0 through 5 on the first six taps,
     * and the seventh tap is the first to see 6 and trigger.
     */
    private static final int REQUIRED_CLICKS = 6;
    private static final String CLIPBOARD_LABEL = "AppBuilder UUID";

    private DorvofenPreference mPreference;
    private AtomicInteger mAppBuilderUuidClickCounter;
    /**
     * Set by the tap sequence and never cleared within this class.
     */
    private boolean isDeveloper = false;

    public AppUUIDPrefItem() {
        /* intentionally empty */
    }

    @Override
    public Preference buildPreference(final Context context) {
        // A fresh counter on each build means rebuilding the preference restarts the tap count.
        mAppBuilderUuidClickCounter = new AtomicInteger();
        mPreference = new DorvofenPreference(context);
        mPreference.setTitle(context.getString(R.string.appframe__core__item_build_uuid));
        mPreference.setSummary(AppFrameworkManager.getInstance().getApplicationUUID());
        mPreference.setEnabled(true);
        mPreference.setSelectable(true);
        mPreference.setFragment(TAG);
        mPreference.setOnLongPreferenceClickListener(new DorvofenPreference.OnLongPreferenceClickListener() {
            @Override
            public void onLongPreferenceClick(DorvofenPreference preference) {
                // Uses the fragment's own context at press time, not the context passed to
                // buildPreference, and reads the UUID again rather than the summary text.
                setClipboard(getContext(), AppFrameworkManager.getInstance().getApplicationUUID());

            }
        });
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
        // Only taps whose preference carries this item's tag, as set by setFragment in
        // buildPreference, are counted.
        if (preference.getFragment().equals(TAG)) {
            if (mAppBuilderUuidClickCounter.getAndIncrement() >= REQUIRED_CLICKS) {
                // Reset to zero, so another seven taps are needed to trigger again.
                mAppBuilderUuidClickCounter.set(0);
                AppFrameworkManager.getInstance().settingsItemSelected(this);
                isDeveloper = true;
            }
        }
        // Returns false in every case, including when the tap triggers.
        return false;
    }

    @Override
    public SettingCategory getCategory() {
        return SettingCategory.ABOUT;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    private void setClipboard(Context context, String text) {
        // The clip is labelled with CLIPBOARD_LABEL and replaces whatever was on the primary
        // clipboard.
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(CLIPBOARD_LABEL, text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.appframe__core__settings_uuid_copy), Toast.LENGTH_SHORT).show();
    }

    public boolean areYouDeveloper() {
        return isDeveloper;
    }
}
