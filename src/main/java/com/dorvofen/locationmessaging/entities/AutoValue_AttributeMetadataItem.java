/*
 * Adds Parcel support to AttributeMetadataItem values. writeToParcel writes name, allowedValues,
 * the enabled flag and attributeType in that order, and CREATOR reads them back in the same order.
 * The constructor takes its arguments in that parcel order, not in the accessor order of the
 * abstract class.
 */
package com.dorvofen.locationmessaging.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_AttributeMetadataItem extends $AutoValue_AttributeMetadataItem {

    // Parcelable data below:
    public static final Parcelable.Creator<AutoValue_AttributeMetadataItem> CREATOR =
            new Parcelable.Creator<AutoValue_AttributeMetadataItem> () {

                @Override
                public AutoValue_AttributeMetadataItem createFromParcel(Parcel in) {
                    // Passed to readArrayList so that list elements of this app's own types can be
                    // recreated.
                    ClassLoader cl = AutoValue_AttributeMetadataItem.class.getClassLoader();
                    // The reads must stay in write order: string, list, int, string. enabled is
                    // stored as 1 for true and 0 for false.
                    return new AutoValue_AttributeMetadataItem(in.readString(), in.readArrayList(cl), in.readInt() == 1 ? true : false,
                            in.readString());
                }

                @Override
                public AutoValue_AttributeMetadataItem[] newArray(int size) {
                    return new AutoValue_AttributeMetadataItem[size];
                }

            };

    AutoValue_AttributeMetadataItem(
            String name,
            List<?> allowedValues,
            boolean enabled,
            String attributeType) {
        super(name, allowedValues, enabled, attributeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No presence flags are written here, so the order must match createFromParcel exactly.
        dest.writeString(name());
        dest.writeList(allowedValues());
        dest.writeInt(enabled() ? 1 : 0);
        dest.writeString(attributeType());
    }
}
