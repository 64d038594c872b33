/*
 * Describes the application entry: an optional name, version, advertisement settings and app
 * settings, plus integer ids for the app and for its default building and campus. The nested
 * AppVersion, AdvertisementSettings and AppSettings values are converted by whatever adapters the
 * same Gson instance resolves for those types. typeAdapterFactory supplies the factory for this
 * type.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public abstract class Application implements Parcelable {

    private static final String FIELD_APP_VERSION = "appVersion";
    private static final String FIELD_APP_NAME = "appName";
    private static final String FIELD_APP_ID = "appId";
    private static final String FIELD_DEFAULT_APP_BUILDING = "defaultAppBuilding";
    private static final String FIELD_DEFAULT_APP_CAMPUS = "defaultAppCampus";
    private static final String FIELD_APP_ADVERTISEMENT_SETTINGS = "appAdvertisementSettings";
    private static final String FIELD_APP_SETTINGS = "appSettings";

    /**
     * Here "appVersion" holds a nested AppVersion object, while inside AppVersion the same key
     * holds a plain string.
     */
    @Nullable
    @SerializedName(FIELD_APP_VERSION)
    public abstract AppVersion getAppVersion();

    @Nullable
    @SerializedName(FIELD_APP_NAME)
    public abstract String getName();

    @SerializedName(FIELD_APP_ID)
    public abstract int getAppId();

    @SerializedName(FIELD_DEFAULT_APP_BUILDING)
    public abstract int getDefaultBuilding();

    @SerializedName(FIELD_DEFAULT_APP_CAMPUS)
    public abstract int getDefaultCampus();

    @Nullable
    @SerializedName(FIELD_APP_ADVERTISEMENT_SETTINGS)
    public abstract AdvertisementSettings getAdvertisementSettings();

    @Nullable
    @SerializedName(FIELD_APP_SETTINGS)
    public abstract AppSettings getAppSettings();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_Application.typeAdapterFactory();
    }
}
