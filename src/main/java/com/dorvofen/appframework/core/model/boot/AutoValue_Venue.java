/*
 * Parcels a venue record made of four strings and a campus list. Every one of the five fields, the
 * list included, is preceded by an int flag: 0 when the value follows, 1 when it is null. CREATOR
 * reads flag and value in the same constructor order that writeToParcel writes them.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Venue extends $AutoValue_Venue {

    AutoValue_Venue(
            String venueName,
            String venueImage,
            String venueSubtitle,
            String venueUUID,
            List<Campus> campuses) {
        super(venueName, venueImage, venueSubtitle, venueUUID, campuses);
    }

    public static final Parcelable.Creator<AutoValue_Venue> CREATOR
            = new Parcelable.Creator<AutoValue_Venue>() {
        @Override
        public AutoValue_Venue createFromParcel(Parcel in) {
            ClassLoader cl = AutoValue_Venue.class.getClassLoader();
            // The campus list can come back null here, because a flag of 1 skips readArrayList
            // entirely. Example: a venue with only a name and UUID gives the stream 0, name, 1, 1,
            // 0, UUID, 1.
            return new AutoValue_Venue(
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readArrayList(cl) : null
            );
        }

        @Override
        public AutoValue_Venue[] newArray(int size) {
            return new AutoValue_Venue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getVenueName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getVenueName());
        }
        if (getVenueImage() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getVenueImage());
        }
        if (getVenueSubtitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getVenueSubtitle());
        }
        if (getVenueUUID() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getVenueUUID());
        }
        // An empty campus list is not null, so it still gets flag 0 and is written by writeList.
        if (getCampuses() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeList(getCampuses());
        }
    }
}
