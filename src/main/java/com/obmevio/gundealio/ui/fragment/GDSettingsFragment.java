/*
 * Builds the settings screen at runtime from the settings options the app framework reports,
 * grouped by category. For each category except one named "sdk" it adds a header row, then one row
 * per item. Each row is a RelativeLayout with a generated id that hosts a child fragment. The
 * framework's version item is swapped for GDVersionPrefItem and clear-cache items are left out. In
 * a non-debug project, debug-only items are hidden, as are headers whose items are all debug-only.
 * The fragment listens to every item's preferences and forwards each change or click to the child
 * fragment found by the preference's fragment tag. Before building, it removes child fragments
 * restored from a previous instance.
 */
package com.obmevio.gundealio.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.ui.activity.GDLobbyActivity;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingCategory;
import com.dorvofen.appframework.core.setting.SettingsOptions;
import com.dorvofen.appframework.core.setting.UtilsSetting;
import com.dorvofen.appframework.core.setting.preferenceitem.ClearCachePrefItem;
import com.dorvofen.appframework.core.setting.preferenceitem.SettingsCategoryPrefItem;
import com.dorvofen.appframework.core.setting.preferenceitem.VersionPrefItem;
import com.dorvofen.appframework.core.util.BuildConfigUtil;

import java.util.List;
import java.util.TreeMap;

public class GDSettingsFragment extends Fragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    /**
     * Class tag.
     */
    public static final String TAG = GDSettingsFragment.class.getCanonicalName();

	/**
	 * Creates a new instance of GDSettingsFragment.
	 *
	 * @return Instance of GDSettingsFragment.
	 */
    public static GDSettingsFragment newInstance() {
        return new GDSettingsFragment();
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged on every creation, including recreation from saved state.
        AnalyticsManager.getInstance().onScreenViewed("Settings");

        // A restored fragment is created before the activity has its drawer.
        if (savedInstanceState == null && getActivity() instanceof GDLobbyActivity) {
            ((GDLobbyActivity) getActivity()).closeDrawer();
        }
    }

	/**
	 * {@inheritDoc}
	 */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.appframe__render__setting_title));
        return inflater.inflate(R.layout.appframe__render__fragment_settings, container, false);
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restored children go first, so only the rows added by populateSettingsScreen remain and
        // no item appears twice after recreation.
        removeRestoredChildFragments();
        populateSettingsScreen(view);
    }

    private void removeRestoredChildFragments() {
        List<Fragment> restored = getChildFragmentManager().getFragments();
        // The support fragment manager may return null here as well as an empty list; either way
        // there is nothing to remove.
        if (restored == null || restored.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : restored) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
        // Runs the removals now, so they complete before the add transactions queued by
        // populateSettingsScreen.
        getChildFragmentManager().executePendingTransactions();
    }

    private void populateSettingsScreen(View view) {
        SettingsOptions mSettingsOptions = AppFrameworkManager.getInstance().getAvailableSettingsOptions(getActivity());
        // With no options at all the container stays empty.
        if (mSettingsOptions == null || mSettingsOptions.isEmpty()) {
            return;
        }

        LinearLayout viewContainer = (LinearLayout) view.findViewById(R.id.linearLayoutPrefsContainer);
        // Pixel height from the dimension resource, truncated to int and shared by every item row.
        int htPx = (int) getResources().getDimension(R.dimen.appframe__render__preference_item_height);

        TreeMap<SettingCategory, List<AbsSettingsItemFragment>> settings = mSettingsOptions.getSettings();
        if (settings != null) {

            // TreeMap keys iterate in ascending order, so categories appear in the order
            // SettingCategory sorts, not insertion order.
            for (SettingCategory category : settings.keySet()) {

                // The "sdk" category, in any letter case, is left out with its header and all its
                // items.
                if (!category.getName().equalsIgnoreCase("sdk")) {

                    List<AbsSettingsItemFragment> entries = settings.get(category);

                    addPrefCategory(viewContainer, entries, category);

                    for (AbsSettingsItemFragment prefItem : entries) {
                        // Classes are matched by simple name, ignoring case, rather than by type,
                        // so only a class whose simple name equals VersionPrefItem or
                        // ClearCachePrefItem is caught.
                        if (prefItem.getClass().getSimpleName().equalsIgnoreCase(VersionPrefItem.class.getSimpleName())) {
                            // A fresh GDVersionPrefItem stands in for the framework's version
                            // item.
                            addPref(viewContainer, new GDVersionPrefItem(), htPx);
                        } else if (!prefItem.getClass().getSimpleName().equalsIgnoreCase(ClearCachePrefItem.class.getSimpleName())) {
                            addPref(viewContainer, prefItem, htPx);
                        }
                    }
                }
            }
        }
    }

    /**
     * In a non-debug project the header is skipped when no entry is non-debug; an empty entries
     * list also counts as all-debug, so an empty category gets no header there. In a debug project
     * every header is added.
     */
    private void addPrefCategory(final ViewGroup viewGroup, final List<AbsSettingsItemFragment> entries, final SettingCategory category) {
        if (!BuildConfigUtil.isProjectDebug(getActivity())) {
            boolean allEntriesDebug = true;
            for (AbsSettingsItemFragment p : entries) {
                if (!p.isDebugMode()) {
                    allEntriesDebug = false;
                }
            }

            if (allEntriesDebug) {
                return;
            }
        }

        // Headers use their own height dimension, separate from item rows.
        int htPx = (int) getResources().getDimension(R.dimen.appframe__core__preference__cat_height);

        RelativeLayout itemView = new RelativeLayout(getActivity());
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                htPx
        ));

        // Each row gets a fresh view id to serve as the child fragment's container. The
        // transaction is committed before the view is attached, but commit only schedules it, so
        // the view is in the hierarchy by the time it runs.
        itemView.setId(UtilsSetting.generateViewId());
        getChildFragmentManager().beginTransaction().add(itemView.getId(), SettingsCategoryPrefItem.newInstance(category), category.toString()).commit();
        viewGroup.addView(itemView);
    }

    private void addPref(final ViewGroup viewGroup, final AbsSettingsItemFragment prefsFragment, final int height) {
        // Example: a debug-only item is added in a debug project and dropped otherwise; a normal
        // item is always added.
        if (BuildConfigUtil.isProjectDebug(getActivity()) || !prefsFragment.isDebugMode()) {
            RelativeLayout itemView = new RelativeLayout(getActivity());
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
            ));

            itemView.setId(UtilsSetting.generateViewId());
            // Added under getFragmentTag(), the tag onPreferenceChange and onPreferenceClick later
            // look up through the preference's getFragment() value.
            getChildFragmentManager().beginTransaction().add(itemView.getId(), prefsFragment, prefsFragment.getFragmentTag()).commit();
            prefsFragment.setOnPreferenceChangeListener(this);
            prefsFragment.setOnPreferenceClickListener(this);
            viewGroup.addView(itemView);
        }
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Delegates to the child fragment whose tag equals the preference's fragment string and
		// returns its answer unchanged.
		AbsSettingsItemFragment frag = (AbsSettingsItemFragment) getChildFragmentManager().findFragmentByTag(preference.getFragment());
		return frag.onPreferenceChange(preference, newValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Same lookup as onPreferenceChange, forwarding the click and its result.
		AbsSettingsItemFragment frag = (AbsSettingsItemFragment) getChildFragmentManager().findFragmentByTag(preference.getFragment());
		return frag.onPreferenceClick(preference);
	}
}
