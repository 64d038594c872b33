/*
 * Holds a coordinate pair whose setters return this so calls chain, and carries it between Android
 * components as a Parcelable. writeToParcel writes latitude and then longitude as two doubles, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builder and holder of a latitude and longitude in degrees.
 */
public class LocationOptions implements Parcelable {
    /**
     * Stays 0.0 until latitude(...) is called, and no range is checked, so any double is kept as
     * given.
     */
    private double latitude;
    private double longitude;

    public LocationOptions() {
    }

    public LocationOptions latitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationOptions longitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * Reads the values in the order writeToParcel wrote them, so a field added to one must be
     * added to the other at the same place.
     */
    protected LocationOptions(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<LocationOptions> CREATOR = new Creator<LocationOptions>() {
        @Override
        public LocationOptions createFromParcel(Parcel in) {
            return new LocationOptions(in);
        }

        @Override
        public LocationOptions[] newArray(int size) {
            return new LocationOptions[size];
        }
    };
}
