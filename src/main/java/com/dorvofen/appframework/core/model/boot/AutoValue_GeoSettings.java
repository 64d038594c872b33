/*
 * Parcels geographic settings as two doubles, an optional location-code string and an int radius,
 * in constructor order, and rebuilds them through CREATOR from the same sequence.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_GeoSettings extends $AutoValue_GeoSettings {

    AutoValue_GeoSettings(
            double longitude,
            String geofenceLocationCode,
            double latitude,
            int geofenceRadius) {
        super(longitude, geofenceLocationCode, latitude, geofenceRadius);
    }

    public static final Parcelable.Creator<AutoValue_GeoSettings> CREATOR
            = new Parcelable.Creator<AutoValue_GeoSettings>() {
        @Override
        public AutoValue_GeoSettings createFromParcel(Parcel in) {
            // The two readDouble calls sit on either side of the flag read, matching the
            // longitude, code, latitude order that writeToParcel uses.
            return new AutoValue_GeoSettings(
                in.readDouble(),
                in.readInt() == 0 ? in.readString() : null,
                in.readDouble(),
                in.readInt()
            );
        }

        @Override
        public AutoValue_GeoSettings[] newArray(int size) {
            return new AutoValue_GeoSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(getLongitude());
        // Only the location code may be null, so it alone gets a flag: 0 followed by the string,
        // or 1 with the string omitted, which createFromParcel turns back into null.
        if (getGeofenceLocationCode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getGeofenceLocationCode());
        }
        dest.writeDouble(getLatitude());
        dest.writeInt(getGeofenceRadius());
    }
}
