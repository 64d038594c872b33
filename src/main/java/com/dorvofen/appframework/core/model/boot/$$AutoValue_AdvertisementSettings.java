/*
 * Immutable holder for advertising settings. The constructor fixes seven values, and each getter
 * returns one of them under the JSON key named in its @SerializedName. equals, hashCode and
 * toString all cover the same seven values, so a field added to one of them must be added to the
 * others to keep the equals/hashCode contract.
 */
package com.dorvofen.appframework.core.model.boot;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_AdvertisementSettings extends AdvertisementSettings {
    private final int interstitialZone;
    private final int bannerFrequency;
    private final boolean nativeEnabled;
    private final int bannerZone;
    private final int nativeBannerZone;
    private final int interstitialFrequency;
    private final int directoryRow;

    $$AutoValue_AdvertisementSettings(int interstitialZone, int bannerFrequency, boolean nativeEnabled, int bannerZone, int nativeBannerZone, int interstitialFrequency, int directoryRow) {
        this.interstitialZone = interstitialZone;
        this.bannerFrequency = bannerFrequency;
        this.nativeEnabled = nativeEnabled;
        this.bannerZone = bannerZone;
        this.nativeBannerZone = nativeBannerZone;
        this.interstitialFrequency = interstitialFrequency;
        this.directoryRow = directoryRow;
    }

    @SerializedName("adsInterstitialZone")
    @Override
    public int getInterstitialZone() {
        return interstitialZone;
    }

    @SerializedName("adsBannerFrequency")
    @Override
    public int getBannerFrequency() {
        return bannerFrequency;
    }

    @SerializedName("adsNativeEnable")
    @Override
    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    @SerializedName("adsBannerZone")
    @Override
    public int getBannerZone() {
        return bannerZone;
    }

    @SerializedName("adsNativeBannerZone")
    @Override
    public int getNativeBannerZone() {
        return nativeBannerZone;
    }

    @SerializedName("adsInterstitialFrequency")
    @Override
    public int getInterstitialFrequency() {
        return interstitialFrequency;
    }

    @SerializedName("adsDirectoryRow")
    @Override
    public int getDirectoryRow() {
        return directoryRow;
    }

    @Override
    public String toString() {
        // Lists the seven values by their Java names, not by their JSON keys.
        return "AdvertisementSettings{"
                + "interstitialZone=" + interstitialZone + ", "
                + "bannerFrequency=" + bannerFrequency + ", "
                + "nativeEnabled=" + nativeEnabled + ", "
                + "bannerZone=" + bannerZone + ", "
                + "nativeBannerZone=" + nativeBannerZone + ", "
                + "interstitialFrequency=" + interstitialFrequency + ", "
                + "directoryRow=" + directoryRow
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the other object's getters, so any AdvertisementSettings with the same
        // seven values is equal whatever its concrete class. A null or an unrelated type falls
        // through to false.
        if (o instanceof AdvertisementSettings) {
            AdvertisementSettings that = (AdvertisementSettings) o;
            return (this.interstitialZone == that.getInterstitialZone())
                    && (this.bannerFrequency == that.getBannerFrequency())
                    && (this.nativeEnabled == that.isNativeEnabled())
                    && (this.bannerZone == that.getBannerZone())
                    && (this.nativeBannerZone == that.getNativeBannerZone())
                    && (this.interstitialFrequency == that.getInterstitialFrequency())
                    && (this.directoryRow == that.getDirectoryRow());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field in a fixed order: multiply by 1000003 and then XOR the field, letting
        // int overflow wrap. A field's position affects the result, so the order must stay in step
        // across edits.
        int h = 1;
        h *= 1000003;
        h ^= interstitialZone;
        h *= 1000003;
        h ^= bannerFrequency;
        h *= 1000003;
        // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode gives.
        h ^= nativeEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= bannerZone;
        h *= 1000003;
        h ^= nativeBannerZone;
        h *= 1000003;
        h ^= interstitialFrequency;
        h *= 1000003;
        h ^= directoryRow;
        return h;
    }
}
