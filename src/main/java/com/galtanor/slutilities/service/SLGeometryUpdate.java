/*
 * Carries one entered or left geometry across a Parcel by writing it as a single Serializable.
 * writeToParcel and CREATOR are the two ends of that round trip.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

/**
 * A geometry entered or left, broadcast by the location service.
 */
public class SLGeometryUpdate implements Parcelable {

    private final SLGeometry geometry;

    public SLGeometryUpdate(SLGeometry geometry) {
        this.geometry = geometry;
    }

    public SLGeometry getGeometry() {
        return geometry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The geometry is the only value, so reading it back needs no field order;
        // createFromParcel casts the object it reads back to SLGeometry.
        dest.writeSerializable(geometry);
    }

    public static final Creator<SLGeometryUpdate> CREATOR = new Creator<SLGeometryUpdate>() {
        @Override
        public SLGeometryUpdate createFromParcel(Parcel in) {
            return new SLGeometryUpdate((SLGeometry) in.readSerializable());
        }

        @Override
        public SLGeometryUpdate[] newArray(int size) {
            return new SLGeometryUpdate[size];
        }
    };
}
