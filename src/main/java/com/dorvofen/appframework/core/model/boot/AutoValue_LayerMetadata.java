/*
 * Parcels a key/value metadata pair, writing the value first and the key second, and CREATOR reads
 * them back in that order.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_LayerMetadata extends $AutoValue_LayerMetadata {

    AutoValue_LayerMetadata(
            String value,
            String key) {
        super(value, key);
    }

    public static final Parcelable.Creator<AutoValue_LayerMetadata> CREATOR
            = new Parcelable.Creator<AutoValue_LayerMetadata>() {
        @Override
        public AutoValue_LayerMetadata createFromParcel(Parcel in) {
            return new AutoValue_LayerMetadata(
                in.readInt() == 0 ? in.readString() : null,
                in.readString()
            );
        }

        @Override
        public AutoValue_LayerMetadata[] newArray(int size) {
            return new AutoValue_LayerMetadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value may be null and gets a flag, 0 then the string or 1 alone; the key is written
        // without a flag. Example: a null value with a key present gives the stream 1, key.
        if (getValue() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getValue());
        }
        dest.writeString(getKey());
    }
}
