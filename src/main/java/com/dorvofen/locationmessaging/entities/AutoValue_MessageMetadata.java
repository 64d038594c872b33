/*
 * Adds Parcel support to MessageMetadata values: a presence flag with the id when present, then
 * campaignId, key and value. createFromParcel reads the same sequence. key and value carry no
 * flags, because the superclass constructor rejects null for both.
 */
package com.dorvofen.locationmessaging.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_MessageMetadata extends $AutoValue_MessageMetadata {

    // Parcelable data below:
    public static final Parcelable.Creator<AutoValue_MessageMetadata> CREATOR =
            new Parcelable.Creator<AutoValue_MessageMetadata>() {

                @Override
                public AutoValue_MessageMetadata createFromParcel(Parcel in) {
                    // A flag of 0 means a long id follows. Any other flag gives a null id, and no
                    // long is read.
                    return new AutoValue_MessageMetadata(
                            in.readInt() == 0 ? in.readLong() : null,
                            in.readLong(), in.readString(), in.readString()
                    );
                }

                @Override
                public AutoValue_MessageMetadata[] newArray(int size) {
                    return new AutoValue_MessageMetadata[size];
                }

            };

    AutoValue_MessageMetadata(
            Long id,
            long campaignId,
            String key,
            String value) {
        super(id, campaignId, key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A flag of 1 marks a null id, with nothing after it.
        if (id() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(id());
        }

        // The remaining fields are written without flags, in the order the reader's constructor
        // arguments expect.
        dest.writeLong(campaignId());
        dest.writeString(key());
        dest.writeString(value());

    }
}
