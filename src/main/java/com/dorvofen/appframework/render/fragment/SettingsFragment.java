/*
 * Non-dialog form of the settings screen. Once the view exists, it asks AppFrameworkManager for
 * the available options and adds each category's header fragment, followed by its item fragments,
 * into separate generated-id rows of the inflated container, with categories in sorted order.
 * Debug-only entries are left out of non-debug builds. Preference clicks and changes from the
 * items land here and are passed to the child whose tag equals the preference's fragment string.
 */
package com.dorvofen.appframework.render.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.core.setting.SettingsOptions;
import com.dorvofen.appframework.core.setting.UtilsSetting;
import com.dorvofen.appframework.core.setting.preferenceitem.SettingsCategoryPrefItem;
import com.dorvofen.appframework.core.util.BuildConfigUtil;
import com.dorvofen.appframework.render.R;

import java.util.List;
import java.util.TreeMap;

public class SettingsFragment extends Fragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    public static final String TAG = SettingsFragment.class.getCanonicalName();

    /**
     * Takes no arguments; the rows come from AppFrameworkManager when the view is created, not
     * from a Bundle.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, not once per view inflation.
        AnalyticsManager.getInstance().onScreenViewed("Settings");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity with a support action bar, and the title is set
        // before the layout is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(R.string.appframe__render__setting_title));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.appframe__render__fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // populateSettingsScreen needs the inflated view because it looks up the row container by
        // id.
        populateSettingsScreen(view);

    }

    private void populateSettingsScreen(View view) {
        SettingsOptions mSettingsOptions =
                AppFrameworkManager.getInstance().getAvailableSettingsOptions(getActivity());

        // Null or empty options produce a screen with no rows.
        if (mSettingsOptions != null && !mSettingsOptions.isEmpty()) {
            LinearLayout viewContainer = (LinearLayout) view.findViewById(R.id.linearLayoutPrefsContainer);
            // The float pixel size is truncated, so 56.5 becomes 56; all item rows use it.
            int htPx = (int) getResources().getDimension(R.dimen.appframe__render__preference_item_height);
            TreeMap<SettingCategory, List<AbsSettingsItemFragment>> settings = mSettingsOptions.getSettings();
            if (settings != null) {
                // Categories follow the TreeMap's key order, each header immediately followed by
                // its items.
                for (SettingCategory category : settings.keySet()) {
                    List<AbsSettingsItemFragment> entries = settings.get(category);
                    addPrefCategory(viewContainer, entries, category);
                    for (AbsSettingsItemFragment fragment : entries) {
                        addPref(viewContainer, fragment, htPx);
                    }
                }
            }
        }

    }

    private void addPrefCategory(ViewGroup viewGroup, List<AbsSettingsItemFragment> items
            , SettingCategory category) {
        // In non-debug builds a header appears only if some item in the list is not debug-only, so
        // an empty list also gets no header.
        if (!BuildConfigUtil.isProjectDebug(getActivity())) {
            boolean skip = true;
            for (AbsSettingsItemFragment item : items) {
                if (!item.isDebugMode()) {
                    skip = false;
                }
            }

            if (skip) {
                return;
            }
        }
        int htPx = (int) getResources().getDimension(R.dimen.appframe__core__preference__cat_height);
        RelativeLayout itemView = new RelativeLayout(getActivity());
        itemView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, htPx));
        // The generated id is what the child transaction uses as the container; the header is
        // tagged with category.toString().
        itemView.setId(UtilsSetting.generateViewId());

        getChildFragmentManager()
                .beginTransaction()
                .add(itemView.getId()
                        , SettingsCategoryPrefItem.newInstance(category)
                        , category.toString()
                )
                .commit();
        viewGroup.addView(itemView);
    }

    private void addPref(ViewGroup viewGroup, AbsSettingsItemFragment prefsFragment, int height) {
        // Debug-only items are hidden only outside debug builds.
        if (!BuildConfigUtil.isProjectDebug(getActivity()) && prefsFragment.isDebugMode()) {
            return;
        }
        RelativeLayout itemView = new RelativeLayout(getActivity());
        itemView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        itemView.setId(UtilsSetting.generateViewId());
        // The add is only scheduled here; the row joins viewGroup below, before the transaction
        // executes.
        getChildFragmentManager()
                .beginTransaction()
                .add(itemView.getId(), prefsFragment, prefsFragment.getFragmentTag())
                .commit();
        // Registering this fragment routes the item's preference events to the two methods below.
        prefsFragment.setOnPreferenceChangeListener(this);
        prefsFragment.setOnPreferenceClickListener(this);
        viewGroup.addView(itemView);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // The lookup works only if the preference's fragment string equals the tag from
        // getFragmentTag() used in addPref; the item's answer is returned.
        AbsSettingsItemFragment frag = (AbsSettingsItemFragment)
                getChildFragmentManager().findFragmentByTag(preference.getFragment());
        return frag.onPreferenceChange(preference, o);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clicks are resolved by the same tag lookup and return the item's own result.
        AbsSettingsItemFragment frag = (AbsSettingsItemFragment)
                getChildFragmentManager().findFragmentByTag(preference.getFragment());
        return frag.onPreferenceClick(preference);
    }
}
