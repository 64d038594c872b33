/*
 * Adds Parcel support to AdvertisementSettings by writing its seven fields as ints and reading
 * them back in the same order.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_AdvertisementSettings extends $AutoValue_AdvertisementSettings {

  public static final Parcelable.Creator<AutoValue_AdvertisementSettings> CREATOR = new Parcelable.Creator<AutoValue_AdvertisementSettings>() {
    @Override
    public AutoValue_AdvertisementSettings createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so these reads line up with the writes in
      // writeToParcel. The third int becomes the boolean, where 1 gives true and any other value
      // gives false.
      return new AutoValue_AdvertisementSettings(in.readInt(), in.readInt(), (in.readInt() == 1), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public AutoValue_AdvertisementSettings[] newArray(int size) {
      return new AutoValue_AdvertisementSettings[size];
    }
  };

  AutoValue_AdvertisementSettings(
          int interstitialZone,
          int bannerFrequency,
          boolean nativeEnabled,
          int bannerZone,
          int nativeBannerZone,
          int interstitialFrequency,
          int directoryRow) {
    super(interstitialZone, bannerFrequency, nativeEnabled, bannerZone, nativeBannerZone, interstitialFrequency, directoryRow);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(getInterstitialZone());
    dest.writeInt(getBannerFrequency());
    // The boolean is stored as 1 or 0 because only ints are written; moving any line here needs
    // the same change in createFromParcel.
    dest.writeInt((isNativeEnabled()) ? 1 : 0);
    dest.writeInt(getBannerZone());
    dest.writeInt(getNativeBannerZone());
    dest.writeInt(getInterstitialFrequency());
    dest.writeInt(getDirectoryRow());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
