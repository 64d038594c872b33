/*
 * Serializes the application boot record into a Parcel and rebuilds it through CREATOR, field by
 * field in constructor order. The three int fields are written bare. The name string and the three
 * nested settings objects each get an int flag first: 0 followed by the value, or 1 alone for
 * null. So a nested object's own writeToParcel runs only when that object is present.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Application extends $AutoValue_Application {

    AutoValue_Application(
            int defaultBuilding,
            String name,
            int appId,
            AppSettings appSettings,
            int defaultCampus,
            AdvertisementSettings advertisementSettings,
            AppVersion appVersion) {
        super(defaultBuilding, name, appId, appSettings, defaultCampus, advertisementSettings, appVersion);
    }

    public static final Parcelable.Creator<AutoValue_Application> CREATOR
            = new Parcelable.Creator<AutoValue_Application>() {
        @Override
        public AutoValue_Application createFromParcel(Parcel in) {
            // The class loader of this class is passed to readParcelable so the nested
            // AppSettings, AdvertisementSettings and AppVersion classes can be found when they are
            // unpacked.
            ClassLoader cl = AutoValue_Application.class.getClassLoader();
            return new AutoValue_Application(
                in.readInt(),
                in.readInt() == 0 ? in.readString() : null,
                in.readInt(),
                in.readInt() == 0 ? (AppSettings) in.readParcelable(cl) : null,
                in.readInt(),
                in.readInt() == 0 ? (AdvertisementSettings) in.readParcelable(cl) : null,
                in.readInt() == 0 ? (AppVersion) in.readParcelable(cl) : null
            );
        }

        @Override
        public AutoValue_Application[] newArray(int size) {
            return new AutoValue_Application[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getDefaultBuilding());
        if (getName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getName());
        }
        dest.writeInt(getAppId());
        // Example: with no app settings the stream gets 1 here and moves on to the campus int, and
        // createFromParcel's matching read of 1 yields null without calling readParcelable.
        if (getAppSettings() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(getAppSettings(), 0);
        }
        dest.writeInt(getDefaultCampus());
        if (getAdvertisementSettings() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(getAdvertisementSettings(), 0);
        }
        if (getAppVersion() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(getAppVersion(), 0);
        }
    }
}
