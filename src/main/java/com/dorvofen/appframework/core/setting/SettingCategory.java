package com.dorvofen.appframework.core.setting;

/**
 * Settings section whose sort order follows a fixed weight, with equality by name ignoring case.
 */
public class SettingCategory implements Comparable<SettingCategory> {
    private static final String MASS_SDK_NAME = "Sdk";
    private static final String ABOUT_NAME = "About";
    private static final String GENERAL_NAME = "General";
    public static final SettingCategory GENERAL = new SettingCategory(GENERAL_NAME);
    public static final SettingCategory ABOUT = new SettingCategory(ABOUT_NAME);
    public static final SettingCategory MAAS_SDKS = new SettingCategory(MASS_SDK_NAME);

    private final String mName;

    public SettingCategory(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object other) {
        // Equality ignores case, but hashCode and the weight lookup are case-sensitive.
        return other != null
                && other instanceof SettingCategory
                && mName.equalsIgnoreCase(((SettingCategory) other).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    /**
     * Categories with a higher weight sort first. Two custom categories (weight 2) are ordered
     * by name, ignoring case; other categories of equal weight compare as equal.
     *
     * @param category to compare against
     * @return a positive or negative integer, or zero
     */
    @Override
    public int compareTo(SettingCategory category) {
        int weigh = getWeigh();
        int other = category.getWeigh();
        if (weigh != other) {
            // For example, GENERAL (3) against ABOUT (0) gives -3, so GENERAL sorts first.
            return other - weigh;
        } else if (weigh == 2 && other == 2) {
            return mName.compareToIgnoreCase(category.mName);
        } else {
            return 0;
        }
    }

    private int getWeigh() {
        // Weights: General 3, custom names 2, Sdk 1, About 0. Names must match exactly in case.
        int ret = 0;
        switch (mName) {
            case GENERAL_NAME :
                ret = 3;
                break;
            case ABOUT_NAME :
                ret = 0;
                break;
            case MASS_SDK_NAME :
                ret = 1;
                break;
            default :
                ret = 2;
                break;
        }
        return ret;
    }
}
