/*
 * Describes advertisement settings as an abstract Parcelable value with six integer settings and
 * one boolean flag. Each setting is bound to its JSON key through @SerializedName on its accessor.
 * JSON conversion comes from the factory that typeAdapterFactory returns.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public abstract class AdvertisementSettings implements Parcelable {

    private static final String FIELD_ADS_INTERSTITIAL_ZONE = "adsInterstitialZone";
    private static final String FIELD_ADS_BANNER_FREQUENCY = "adsBannerFrequency";
    private static final String FIELD_ADS_NATIVE_ENABLE = "adsNativeEnable";
    private static final String FIELD_ADS_BANNER_ZONE = "adsBannerZone";
    private static final String FIELD_ADS_NATIVE_BANNER_ZONE = "adsNativeBannerZone";
    private static final String FIELD_ADS_INTERSTITIAL_FREQUENCY = "adsInterstitialFrequency";
    private static final String FIELD_ADS_DIRECTORY_ROW = "adsDirectoryRow";

    @SerializedName(FIELD_ADS_INTERSTITIAL_ZONE)
    public abstract int getInterstitialZone();

    @SerializedName(FIELD_ADS_BANNER_FREQUENCY)
    public abstract int getBannerFrequency();

    /**
     * JSON must use the key "adsNativeEnable", not the accessor name with "Enabled".
     */
    @SerializedName(FIELD_ADS_NATIVE_ENABLE)
    public abstract boolean isNativeEnabled();

    @SerializedName(FIELD_ADS_BANNER_ZONE)
    public abstract int getBannerZone();

    @SerializedName(FIELD_ADS_NATIVE_BANNER_ZONE)
    public abstract int getNativeBannerZone();

    @SerializedName(FIELD_ADS_INTERSTITIAL_FREQUENCY)
    public abstract int getInterstitialFrequency();

    @SerializedName(FIELD_ADS_DIRECTORY_ROW)
    public abstract int getDirectoryRow();

    /**
     * Delegates to the concrete subtype, so callers need only this abstract type to get a factory
     * to register with Gson.
     */
    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_AdvertisementSettings.typeAdapterFactory();
    }

}
