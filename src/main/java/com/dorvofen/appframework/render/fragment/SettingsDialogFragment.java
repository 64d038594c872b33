/*
 * Builds a settings screen at runtime from the options AppFrameworkManager reports for the host
 * activity. It walks them category by category and places each category header and each item
 * fragment as a child fragment in its own generated-id RelativeLayout row inside the inflated
 * linear container. Debug-only entries are left out unless the project is a debug build. The
 * fragment listens for clicks and changes on every item it adds and passes each event back to the
 * child whose tag matches the preference's fragment string. Restored children are cleared before
 * the rows are rebuilt.
 */
package com.dorvofen.appframework.render.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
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

/**
 * Settings dialog fragment which present you with a list of settings.
 *
 * @deprecated use {@link SettingsFragment}
 */
@Deprecated
public class SettingsDialogFragment extends DialogFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Canonical class name, usable as this fragment's tag.
     */
    public static final String TAG = SettingsDialogFragment.class.getCanonicalName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in onCreate, so a screen view is recorded each time the fragment is created,
        // including recreation from saved state, but not each time its view is rebuilt.
        AnalyticsManager.getInstance().onScreenViewed("Settings");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The cast requires the host to be an AppCompatActivity; when there is no support action
        // bar, the title is simply left unset.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.appframe__render__setting_title));
        }

        return inflater.inflate(R.layout.appframe__render__fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children restored with the old row ids are dropped; the rows are rebuilt below.
        List<Fragment> restored = getChildFragmentManager().getFragments();
        if (restored != null && !restored.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment child : restored) {
                if (child != null) {
                    transaction.remove(child);
                }
            }
            // commitNow runs the removals synchronously, so the old children are gone before
            // populateSettingsScreen queues the add transactions for the new rows.
            transaction.commitNow();
        }
        populateSettingsScreen(view);
    }

    private void populateSettingsScreen(View view) {
        SettingsOptions mSettingsOptions = AppFrameworkManager.getInstance()
                .getAvailableSettingsOptions(getActivity());

        // Null or empty options leave the container without any rows.
        if (mSettingsOptions != null && !mSettingsOptions.isEmpty()) {
            LinearLayout viewContainer = (LinearLayout) view.findViewById(R.id.linearLayoutPrefsContainer);
            // getDimension yields pixels as a float and the cast truncates, so 48.75 becomes 48;
            // every item row shares this one height.
            int htPx = (int) getResources().getDimension(R.dimen.appframe__render__preference_item_height);
            TreeMap<SettingCategory, List<AbsSettingsItemFragment>> settings = mSettingsOptions.getSettings();
            if (settings != null) {
                // Keys come in the TreeMap's sorted order, so categories appear in that order,
                // each header followed by its items in list order.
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

        // Outside a debug build the header is kept only if at least one item is not debug-only, so
        // a category whose items are all debug-only, or whose list is empty, gets no header. In a
        // debug build every header is shown.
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
        // A fresh view id lets the child transaction target this row; the header fragment is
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

        // Debug-only items are dropped only when the project is not a debug build.
        if (!BuildConfigUtil.isProjectDebug(getActivity()) && prefsFragment.isDebugMode()) {
            return;
        }

        RelativeLayout itemView = new RelativeLayout(getActivity());
        itemView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        itemView.setId(UtilsSetting.generateViewId());

        // commit() only schedules the add; the row is attached to viewGroup later in this method,
        // before the transaction runs, so the container id can be found.
        getChildFragmentManager()
                .beginTransaction()
                .add(itemView.getId(), prefsFragment, prefsFragment.getFragmentTag())
                .commit();

        // With this fragment as listener, the item's events arrive in the two methods below.
        prefsFragment.setOnPreferenceChangeListener(this);
        prefsFragment.setOnPreferenceClickListener(this);

        viewGroup.addView(itemView);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // The child is looked up by the preference's fragment string, so that string must equal
        // the tag the item was added with through getFragmentTag(). The item's own answer is
        // returned.
        AbsSettingsItemFragment frag = (AbsSettingsItemFragment)
                getChildFragmentManager().findFragmentByTag(preference.getFragment());
        return frag.onPreferenceChange(preference, o);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clicks are routed by the same tag lookup and return the item's own result.
        AbsSettingsItemFragment frag = (AbsSettingsItemFragment)
                getChildFragmentManager().findFragmentByTag(preference.getFragment());
        return frag.onPreferenceClick(preference);
    }
}
