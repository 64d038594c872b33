/*
 * Adds Parcel support to Geozone values. writeToParcel writes id, name, the coordinates and the
 * radius. It then writes type and locationCode, each behind a presence flag, followed by the two
 * booleans as ints and the two lists behind their own flags. createFromParcel reads the same
 * sequence in the same order. A flag of 1 means the value is absent and nothing follows; 0 means
 * the value comes next.
 */
package com.dorvofen.locationmessaging.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Geozone extends $AutoValue_Geozone {

    // Parcelable data below:
    public static final Parcelable.Creator<AutoValue_Geozone> CREATOR =
            new Parcelable.Creator<AutoValue_Geozone>() {

                @Override
                public AutoValue_Geozone createFromParcel(Parcel in) {

                    // Passed to readArrayList so the list elements can be recreated.
                    ClassLoader cl = AutoValue_Geozone.class.getClassLoader();

                    // Java evaluates these arguments left to right, so each flag is read just
                    // before the value it guards. For example, a flag of 1 for type moves straight
                    // on to the locationCode flag, and type becomes null.
                    return new AutoValue_Geozone(
                            in.readLong(), in.readString(), in.readDouble(), in.readDouble(), in.readFloat(),
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 1, in.readInt() == 1,
                            in.readInt() == 0 ? in.readArrayList(cl) : null,
                            in.readInt() == 0 ? in.readArrayList(cl) : null
                    );
                }

                @Override
                public AutoValue_Geozone[] newArray(int size) {
                    return new AutoValue_Geozone[size];
                }

            };


    AutoValue_Geozone(
            Long id,
            String name,
            double latitude,
            double longitude,
            float radius,
            String type,
            String locationCode,
            boolean isMonitored,
            boolean isInside,
            List<EventType> validEventTypes,
            List<String> tags) {
        super(id, name, latitude, longitude, radius, type, locationCode, isMonitored, isInside, validEventTypes, tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // id is written as a plain long with no presence flag, unlike the nullable strings and
        // lists below.
        dest.writeLong(id());
        dest.writeString(name());
        dest.writeDouble(latitude());
        dest.writeDouble(longitude());
        dest.writeFloat(radius());

        // type and locationCode use the same flag scheme as the lists further down.
        if (type() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(type());
        }

        if (locationCode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(locationCode());
        }

        // 1 stands for true and 0 for false, and the reader treats only 1 as true.
        dest.writeInt(isMonitored() ? 1 : 0);
        dest.writeInt(isInside() ? 1 : 0);

        // Nullable lists are preceded by a flag: 1 when absent, 0 when the list follows.
        if (validEventTypes() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeList(validEventTypes());
        }

        if (tags() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeList(tags());
        }

    }
}
