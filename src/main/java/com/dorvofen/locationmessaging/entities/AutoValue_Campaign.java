/*
 * Adds Parcel support to Campaign values. writeToParcel writes id, name, type, cooldown, startTime
 * and endTime, then a presence flag for lastDisplayedTime. CREATOR's createFromParcel reads them
 * back in the same order to call the constructor. type and the three dates travel through Java
 * serialization rather than Parcel's typed writers.
 */
package com.dorvofen.locationmessaging.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

final class AutoValue_Campaign extends $AutoValue_Campaign {

    // Parcelable data below:
    public static final Parcelable.Creator<AutoValue_Campaign> CREATOR =
            new Parcelable.Creator<AutoValue_Campaign>() {

                @Override
                public AutoValue_Campaign createFromParcel(Parcel in) {
                    // Java evaluates arguments left to right, which keeps these reads in the order
                    // writeToParcel wrote them. The last argument reads the flag first, then reads
                    // a date only when the flag is 0.
                    return new AutoValue_Campaign(in.readLong(), in.readString(), (Type) in.readSerializable(),
                            in.readLong(), (Date) in.readSerializable(), (Date) in.readSerializable(),
                            in.readInt() == 0 ? (Date) in.readSerializable() : null);
                }

                @Override
                public AutoValue_Campaign[] newArray(int size) {
                    return new AutoValue_Campaign[size];
                }

            };

    AutoValue_Campaign(
            long id,
            String name,
            Type type,
            long cooldown,
            Date startTime,
            Date endTime,
            Date lastDisplayedTime) {
        super(id, name, type, cooldown, startTime, endTime, lastDisplayedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(id());
        dest.writeString(name());
        // Written with writeSerializable and read back with a cast to Type.
        dest.writeSerializable(type());
        dest.writeLong(cooldown());
        dest.writeSerializable(startTime());
        dest.writeSerializable(endTime());

        // A flag of 1 marks a missing lastDisplayedTime; 0 is followed by the value.
        if (lastDisplayedTime() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeSerializable(lastDisplayedTime());
        }

    }
}
