/*
 * Gathers a rotation and four corner coordinates through chained setters and carries them between
 * components as a Parcelable, nesting each corner as a LocationOptions parcelable. writeToParcel
 * writes the rotation first, then the corners in the order topLeft, topRight, bottomLeft,
 * bottomRight, and the Parcel constructor reads them back in that same order.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builder and holder of the four geo-referenced corners of a floor map and its rotation. The
 * floor's SVG is drawn between topLeft, topRight and bottomRight.
 */
public class ReferencePointOptions implements Parcelable {
    /**
     * Taken as given, with no range check or normalising, and stays 0 unless rotation(...) is
     * called.
     */
    private double rotation;
    /**
     * Each corner starts null. The setters store the given object itself, so changing that
     * LocationOptions later also changes these options.
     */
    private LocationOptions topLeft;
    private LocationOptions topRight;
    private LocationOptions bottomLeft;
    private LocationOptions bottomRight;

    public ReferencePointOptions() {
    }

    public ReferencePointOptions rotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    public ReferencePointOptions topLeft(LocationOptions topLeft) {
        this.topLeft = topLeft;
        return this;
    }

    public ReferencePointOptions topRight(LocationOptions topRight) {
        this.topRight = topRight;
        return this;
    }

    public ReferencePointOptions bottomLeft(LocationOptions bottomLeft) {
        this.bottomLeft = bottomLeft;
        return this;
    }

    public ReferencePointOptions bottomRight(LocationOptions bottomRight) {
        this.bottomRight = bottomRight;
        return this;
    }

    public double getRotation() {
        return rotation;
    }

    public LocationOptions getTopLeft() {
        return topLeft;
    }

    public LocationOptions getTopRight() {
        return topRight;
    }

    public LocationOptions getBottomRight() {
        return bottomRight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(rotation);
        // writeParcelable also writes a null corner, and readParcelable returns it as null.
        dest.writeParcelable(topLeft, flags);
        dest.writeParcelable(topRight, flags);
        dest.writeParcelable(bottomLeft, flags);
        dest.writeParcelable(bottomRight, flags);
    }

    protected ReferencePointOptions(Parcel in) {
        rotation = in.readDouble();
        // One loader serves all four corners, since every corner is a LocationOptions.
        ClassLoader loader = LocationOptions.class.getClassLoader();
        topLeft = in.readParcelable(loader);
        topRight = in.readParcelable(loader);
        bottomLeft = in.readParcelable(loader);
        bottomRight = in.readParcelable(loader);
    }

    public static final Creator<ReferencePointOptions> CREATOR = new Creator<ReferencePointOptions>() {
        @Override
        public ReferencePointOptions createFromParcel(Parcel in) {
            return new ReferencePointOptions(in);
        }

        @Override
        public ReferencePointOptions[] newArray(int size) {
            return new ReferencePointOptions[size];
        }
    };
}
