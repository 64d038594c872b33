/*
 * Parcels a campus record made of a name, an id, four optional strings and the building list.
 * writeToParcel writes them in constructor order and CREATOR reads them back in that order. Name
 * and id are written bare and the building list goes through writeList with no flag. Property
 * UUID, description, subtitle and image each get a leading int: 0 before the string, or 1 alone
 * for null.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Campus extends $AutoValue_Campus {

    AutoValue_Campus(
            String name,
            int id,
            String propertyUUID,
            String description,
            List<Building> buildings,
            String subtitle,
            String image) {
        super(name, id, propertyUUID, description, buildings, subtitle, image);
    }

    public static final Parcelable.Creator<AutoValue_Campus> CREATOR
            = new Parcelable.Creator<AutoValue_Campus>() {
        @Override
        public AutoValue_Campus createFromParcel(Parcel in) {
            ClassLoader cl = AutoValue_Campus.class.getClassLoader();
            // The reads mirror writeToParcel exactly: for a campus with a property UUID but no
            // description, subtitle or image, the stream after the id is 0, the UUID, 1, the
            // building list, 1, 1, and these reads turn it back into the same nulls.
            return new AutoValue_Campus(
                in.readString(),
                in.readInt(),
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readArrayList(cl),
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null
            );
        }

        @Override
        public AutoValue_Campus[] newArray(int size) {
            return new AutoValue_Campus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeInt(getId());
        if (getPropertyUUID() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPropertyUUID());
        }
        if (getDescription() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDescription());
        }
        dest.writeList(getBuildings());
        if (getSubtitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSubtitle());
        }
        if (getImage() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getImage());
        }
    }
}
