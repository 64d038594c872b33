/*
 * Makes the immutable app-version value Parcelable by writing its four properties into a Parcel
 * and reading them back in the same order through CREATOR. Each of the two strings is preceded by
 * an int flag: 0 when the string follows, 1 when it is null and nothing follows. Each boolean
 * travels as an int of 1 or 0.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_AppVersion extends $AutoValue_AppVersion {

    AutoValue_AppVersion(
            String updateUrl,
            String appVersion,
            boolean shouldForceUpdate,
            boolean shouldNotifyUpdate) {
        super(updateUrl, appVersion, shouldForceUpdate, shouldNotifyUpdate);
    }

    public static final Parcelable.Creator<AutoValue_AppVersion> CREATOR
            = new Parcelable.Creator<AutoValue_AppVersion>() {
        @Override
        public AutoValue_AppVersion createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so each readInt here consumes the flag that
            // writeToParcel put before the matching field; reordering either side shifts every
            // later read.
            return new AutoValue_AppVersion(
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 1,
                in.readInt() == 1
            );
        }

        @Override
        public AutoValue_AppVersion[] newArray(int size) {
            return new AutoValue_AppVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getUpdateUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getUpdateUrl());
        }
        if (getAppVersion() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getAppVersion());
        }
        dest.writeInt(shouldForceUpdate() ? 1 : 0);
        dest.writeInt(shouldNotifyUpdate() ? 1 : 0);
    }
}
