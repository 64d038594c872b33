/*
 * Parcels a layer as its metadata list followed by its UUID and name strings, and CREATOR reads
 * the three back in that same order; none of them carries a null flag.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Layer extends $AutoValue_Layer {

    AutoValue_Layer(
            List<LayerMetadata> metadata,
            String uuid,
            String name) {
        super(metadata, uuid, name);
    }

    public static final Parcelable.Creator<AutoValue_Layer> CREATOR
            = new Parcelable.Creator<AutoValue_Layer>() {
        @Override
        public AutoValue_Layer createFromParcel(Parcel in) {
            ClassLoader cl = AutoValue_Layer.class.getClassLoader();
            // The metadata list is read with this class's loader so the LayerMetadata entries
            // written by writeList can be rebuilt.
            return new AutoValue_Layer(
                in.readArrayList(cl),
                in.readString(),
                in.readString()
            );
        }

        @Override
        public AutoValue_Layer[] newArray(int size) {
            return new AutoValue_Layer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getMetadata());
        dest.writeString(getUUID());
        dest.writeString(getName());
    }
}
