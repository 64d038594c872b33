/*
 * Lists each installed module reported by the core module manager with its installed version code,
 * one per line and sorted case-insensitively, as the summary of a non-selectable preference in the
 * MaaS SDKs section. The module array is captured once in the constructor, so buildPreference and
 * getParentHeightDp both work from that snapshot. getParentHeightDp sizes the parent from the
 * module count, using a dimension read through the current activity's resources.
 */
package com.dorvofen.appframework.core.setting.preferenceitem;

import android.content.Context;
import android.support.v7.preference.Preference;

import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.core.CoreModule;
import com.dorvofen.core.CoreModuleManager;
import com.dorvofen.core.PwCoreModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Renders a cell listing the installed MaaS SDKs with their version codes. There is
 * nothing interactive about this setting.
 */
public class MaasSdksPrefItem extends AbsSettingsItemFragment {

    public static final String TAG = MaasSdksPrefItem.class.getCanonicalName();

    private CoreModule[] mMaasModules;
    private Preference mPreference;

    public MaasSdksPrefItem() {
        CoreModuleManager moduleManager = PwCoreModule.getInstance().getCoreModuleManager();
        // Read at construction, so modules installed afterwards do not appear until a new item is
        // created.
        mMaasModules = moduleManager.getInstalledModuleObjectArray();
    }

    @Override
    public Preference buildPreference(final Context context) {

        String allModulesAndVersion = "";
        // A null array leaves the summary as the empty string; an empty array reaches the same
        // result through the loop.
        if (mMaasModules != null) {
            List<String> sortedModuleList = getSortAsc(mMaasModules);
            StringBuilder stringPopulator = new StringBuilder();
            for (String line : sortedModuleList) {
                // Each line already ends in a newline, so plain concatenation gives one module per
                // line, with a trailing newline after the last.
                stringPopulator.append(line);
            }
            allModulesAndVersion = stringPopulator.toString();
        }

        mPreference = new Preference(context);
        mPreference.setSummary(allModulesAndVersion);
        mPreference.setEnabled(true);
        mPreference.setSelectable(false);
        mPreference.setFragment(TAG);
        // Uses a separate layout resource instead of the default preference layout.
        mPreference.setLayoutResource(R.layout.appframe__core__preference_long);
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
        return false;
    }

    @Override
    public int getParentHeightDp() {
        if (mMaasModules == null) {
            return 0;
        } else {
            int maasModulesLength = mMaasModules.length;
            // getDimension returns a float scaled for the display, and the cast below drops its
            // fraction before multiplying.
            float preferenceMaasHeightDp = AppFrameworkApplicationHelper.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.appframe__core__preference_maas_height);
            // For example, a dimension of 48.6 with three modules gives 48 * 3 = 144; with an
            // empty array the result is 0.
            return ((int) preferenceMaasHeightDp) * maasModulesLength;
        }
    }

    @Override
    public SettingCategory getCategory() {
        return SettingCategory.MAAS_SDKS;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    /**
     * Generates the list of installed MaaS SDKs in alphabetical order.
     */
    public List<String> getSortAsc(CoreModule[] maasInstalledModules) {
        List<String> stringArrayList = new ArrayList<String>();
        for (CoreModule maasInstalledModule : maasInstalledModules) {
            stringArrayList.add(maasInstalledModule.getPackageName() + " " + maasInstalledModule.getInstalledVersionCode() + "\n");
        }
        // The whole line is sorted, so order follows the package name first, ignoring case: "com.b
        // 2" and "Com.a 5" come out as Com.a then com.b.
        Collections.sort(stringArrayList, String.CASE_INSENSITIVE_ORDER);
        return stringArrayList;
    }
}
