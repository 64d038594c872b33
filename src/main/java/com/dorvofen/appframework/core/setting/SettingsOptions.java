/*
 * Groups settings fragments by category in a TreeMap. Iterating getSettings gives categories in
 * SettingCategory's compareTo order, and fragments within a category in the order they were added.
 */
package com.dorvofen.appframework.core.setting;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SettingsOptions {
    /**
     * Keys are matched by compareTo, so two custom categories whose names differ only in case
     * share one list.
     */
    private final TreeMap<SettingCategory, List<AbsSettingsItemFragment>> mSettings;

    public SettingsOptions() {
        mSettings = new TreeMap<>();
    }

    public void add(AbsSettingsItemFragment option) {
        // A null option is ignored.
        if (option != null) {
            SettingCategory category = option.getCategory();
            List<AbsSettingsItemFragment> options = mSettings.get(category);
            if (options != null) {
                options.add(option);
            } else {
                options = new ArrayList<>(1);
                options.add(option);
                mSettings.put(category, options);
            }
        }
    }

    public TreeMap<SettingCategory, List<AbsSettingsItemFragment>> getSettings() {
        // Returns the live map, so changes made by the caller affect this object.
        return mSettings;
    }

    public boolean isEmpty() {
        return mSettings.isEmpty();
    }
}
