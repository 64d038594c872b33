/*
 * Adds Parcel support to ProfileAttribute values: a presence flag with the deviceId when present,
 * then the attribute map. createFromParcel reads them in that order and passes the map to the
 * superclass constructor, which throws if the map is null.
 */
package com.dorvofen.locationmessaging.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

final class AutoValue_ProfileAttribute extends $AutoValue_ProfileAttribute {

    // Parcelable data below:
    public static final Parcelable.Creator<AutoValue_ProfileAttribute> CREATOR =
            new Parcelable.Creator<AutoValue_ProfileAttribute>() {

                @Override
                public AutoValue_ProfileAttribute createFromParcel(Parcel in) {

                    // Handed to readHashMap for rebuilding the map entries.
                    ClassLoader cl = AutoValue_ProfileAttribute.class.getClassLoader();
                    // The flag is read before the map because arguments are evaluated left to
                    // right. A flag of 0 means a deviceId string follows.
                    return new AutoValue_ProfileAttribute(
                            in.readInt() == 0 ? in.readString() : null,
                            in.readHashMap(cl)
                    );
                }

                @Override
                public AutoValue_ProfileAttribute[] newArray(int size) {
                    return new AutoValue_ProfileAttribute[size];
                }

            };

    AutoValue_ProfileAttribute(
            String deviceId,
            Map<String, String> profileAttributes) {
        super(deviceId, profileAttributes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A flag of 1 marks a null deviceId, with nothing after it.
        if (deviceId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(deviceId());
        }

        // The map is written with writeMap and no flag, so the reader always expects one.
        dest.writeMap(profileAttributes());

    }
}
