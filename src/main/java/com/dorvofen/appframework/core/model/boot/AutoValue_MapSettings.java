/*
 * Parcels map display settings and rebuilds them through CREATOR in constructor order. First come
 * three ints (eye altitude, zoom level, default floor), written bare. Then come three optional
 * identifier strings, each behind an int flag: 0 before the string, or 1 for null.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_MapSettings extends $AutoValue_MapSettings {

    AutoValue_MapSettings(
            int eyeAltitude,
            int zoomLevel,
            int defaultFloor,
            String senionMapId,
            String senionCustomerId,
            String mseMapId) {
        super(eyeAltitude, zoomLevel, defaultFloor, senionMapId, senionCustomerId, mseMapId);
    }

    public static final Parcelable.Creator<AutoValue_MapSettings> CREATOR
            = new Parcelable.Creator<AutoValue_MapSettings>() {
        @Override
        public AutoValue_MapSettings createFromParcel(Parcel in) {
            // The first three reads take the bare ints; each of the next three reads a flag first,
            // so any change to the field order in writeToParcel must be repeated here. Example:
            // with only the last id set, the stream after the three ints is 1, 1, 0, id.
            return new AutoValue_MapSettings(
                in.readInt(),
                in.readInt(),
                in.readInt(),
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null
            );
        }

        @Override
        public AutoValue_MapSettings[] newArray(int size) {
            return new AutoValue_MapSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getEyeAltitude());
        dest.writeInt(getZoomLevel());
        dest.writeInt(getDefaultFloor());
        if (getSenionMapId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSenionMapId());
        }
        if (getSenionCustomerId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSenionCustomerId());
        }
        if (getMSEMapId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getMSEMapId());
        }
    }
}
