/*
 * Top-level application record that bundles ids, a name and three nested settings objects
 * (AppSettings, AdvertisementSettings and AppVersion) under the JSON keys named on the getters.
 * Every reference field may be null, and no constructor check rejects a null. equals and hashCode
 * delegate to the nested objects' own equals and hashCode, so two applications match only when
 * their nested settings match value by value.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_Application extends Application {
    private final int defaultBuilding;
    private final String name;
    private final int appId;
    private final AppSettings appSettings;
    private final int defaultCampus;
    private final AdvertisementSettings advertisementSettings;
    private final AppVersion appVersion;

    /**
     * Arguments are stored as given with no null checks, unlike Building and Campus, which reject
     * null for their required fields.
     */
    $$AutoValue_Application(int defaultBuilding, @Nullable String name, int appId, @Nullable AppSettings appSettings, int defaultCampus, @Nullable AdvertisementSettings advertisementSettings, @Nullable AppVersion appVersion) {
        this.defaultBuilding = defaultBuilding;
        this.name = name;
        this.appId = appId;
        this.appSettings = appSettings;
        this.defaultCampus = defaultCampus;
        this.advertisementSettings = advertisementSettings;
        this.appVersion = appVersion;
    }

    @SerializedName("defaultAppBuilding")
    @Override
    public int getDefaultBuilding() {
        return defaultBuilding;
    }

    @SerializedName("appName")
    @Nullable
    @Override
    public String getName() {
        return name;
    }

    @SerializedName("appId")
    @Override
    public int getAppId() {
        return appId;
    }

    @SerializedName("appSettings")
    @Nullable
    @Override
    public AppSettings getAppSettings() {
        return appSettings;
    }

    @SerializedName("defaultAppCampus")
    @Override
    public int getDefaultCampus() {
        return defaultCampus;
    }

    @SerializedName("appAdvertisementSettings")
    @Nullable
    @Override
    public AdvertisementSettings getAdvertisementSettings() {
        return advertisementSettings;
    }

    /**
     * The key appVersion here names the nested AppVersion object, while AppVersion itself uses the
     * same key appVersion for its version string.
     */
    @SerializedName("appVersion")
    @Nullable
    @Override
    public AppVersion getAppVersion() {
        return appVersion;
    }

    @Override
    public String toString() {
        // Calls each nested object's toString, so the output contains their braces inside this
        // one.
        return "Application{"
                + "defaultBuilding=" + defaultBuilding + ", "
                + "name=" + name + ", "
                + "appId=" + appId + ", "
                + "appSettings=" + appSettings + ", "
                + "defaultCampus=" + defaultCampus + ", "
                + "advertisementSettings=" + advertisementSettings + ", "
                + "appVersion=" + appVersion
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Application) {
            Application that = (Application) o;
            // Each nullable reference compares null-safely, so a null advertisementSettings equals
            // only another null. The int ids compare with ==.
            return (this.defaultBuilding == that.getDefaultBuilding())
                    && (this.name == null ? that.getName() == null : this.name.equals(that.getName()))
                    && (this.appId == that.getAppId())
                    && (this.appSettings == null ? that.getAppSettings() == null : this.appSettings.equals(that.getAppSettings()))
                    && (this.defaultCampus == that.getDefaultCampus())
                    && (this.advertisementSettings == null ? that.getAdvertisementSettings() == null : this.advertisementSettings.equals(that.getAdvertisementSettings()))
                    && (this.appVersion == null ? that.getAppVersion() == null : this.appVersion.equals(that.getAppVersion()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Nested objects contribute their own hashCode and a null contributes 0. The seven values
        // are folded in the same order that equals checks them.
        int h = 1;
        h *= 1000003;
        h ^= defaultBuilding;
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= appId;
        h *= 1000003;
        h ^= (appSettings == null) ? 0 : appSettings.hashCode();
        h *= 1000003;
        h ^= defaultCampus;
        h *= 1000003;
        h ^= (advertisementSettings == null) ? 0 : advertisementSettings.hashCode();
        h *= 1000003;
        h ^= (appVersion == null) ? 0 : appVersion.hashCode();
        return h;
    }
}
