/*
 * Packs a heading and its status into a Parcel so the service can broadcast them. writeToParcel
 * writes the double and then the status name, and CREATOR reads them back in that same order, so
 * the two must change together.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * A heading broadcast by the location service: degrees from north and its status.
 */
public class SLHeadingUpdate implements Parcelable {

    private final double heading;
    private final SLHeadingStatus status;

    public SLHeadingUpdate(double heading, SLHeadingStatus status) {
        this.heading = heading;
        this.status = status;
    }

    public double getHeading() {
        return heading;
    }

    public SLHeadingStatus getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(heading);
        // The status travels as its enum name; on the reading side, valueOf throws
        // IllegalArgumentException if the name is not a SLHeadingStatus constant.
        dest.writeString(status.name());
    }

    public static final Creator<SLHeadingUpdate> CREATOR = new Creator<SLHeadingUpdate>() {
        @Override
        public SLHeadingUpdate createFromParcel(Parcel in) {
            return new SLHeadingUpdate(in.readDouble(), SLHeadingStatus.valueOf(in.readString()));
        }

        @Override
        public SLHeadingUpdate[] newArray(int size) {
            return new SLHeadingUpdate[size];
        }
    };
}
