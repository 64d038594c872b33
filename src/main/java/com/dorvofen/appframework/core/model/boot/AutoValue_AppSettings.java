/*
 * Adds Parcel support to AppSettings by writing a marker int before the optional provider string.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_AppSettings extends $AutoValue_AppSettings {

  public static final Parcelable.Creator<AutoValue_AppSettings> CREATOR = new Parcelable.Creator<AutoValue_AppSettings>() {
    @Override
    public AutoValue_AppSettings createFromParcel(Parcel in) {
      // A marker of 0 means a string follows; 1 means the provider was null and nothing else was
      // written.
      return new AutoValue_AppSettings((in.readInt() == 0) ? in.readString() : null);
    }

    @Override
    public AutoValue_AppSettings[] newArray(int size) {
      return new AutoValue_AppSettings[size];
    }
  };

  AutoValue_AppSettings(
          String defaultIndoorLocationProvider) {
    super(defaultIndoorLocationProvider);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The read side relies on this order: a null provider writes only 1, and a present one writes
    // 0 followed by the string.
    if(getDefaultIndoorLocationProvider() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getDefaultIndoorLocationProvider());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
