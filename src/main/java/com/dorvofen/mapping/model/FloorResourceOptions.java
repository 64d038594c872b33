/*
 * Chainable holder of one floor map resource, with setters that return this, getters and
 * Parcelable support so it can travel inside FloorOptions. svgUrl says where the SVG comes from,
 * and svgResolved holds its fetched text; both go through the parcel.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builder and holder of one map resource of a floor: the SVG's URL and, once fetched, its text.
 */
public class FloorResourceOptions implements Parcelable {
    private long id;
    private long floorId;
    private String svgUrl;
    private String svgResolved;
    private long zoomLevel;
    private long externalId;

    public FloorResourceOptions() {
    }

    public FloorResourceOptions id(long id) {
        this.id = id;
        return this;
    }

    public FloorResourceOptions floorId(long floorId) {
        this.floorId = floorId;
        return this;
    }

    public FloorResourceOptions svgUrl(String svgUrl) {
        this.svgUrl = svgUrl;
        return this;
    }

    /**
     * @param svgResolved the SVG document itself, or null when it could not be fetched
     */
    public FloorResourceOptions svgResolved(String svgResolved) {
        this.svgResolved = svgResolved;
        return this;
    }

    public FloorResourceOptions zoomLevel(long zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public FloorResourceOptions externalId(long externalId) {
        this.externalId = externalId;
        return this;
    }

    public long getId() {
        return id;
    }

    public long getFloorId() {
        return floorId;
    }

    public String getSvgResolved() {
        return svgResolved;
    }

    public long getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, floorId, svgUrl, svgResolved, zoomLevel, externalId; the Parcel
        // constructor reads in the same order, so a new field must go in the same place in both.
        dest.writeLong(id);
        dest.writeLong(floorId);
        dest.writeString(svgUrl);
        // writeString accepts null, so an SVG that could not be fetched stays null after the round
        // trip.
        dest.writeString(svgResolved);
        dest.writeLong(zoomLevel);
        dest.writeLong(externalId);
    }

    protected FloorResourceOptions(Parcel in) {
        id = in.readLong();
        floorId = in.readLong();
        svgUrl = in.readString();
        svgResolved = in.readString();
        zoomLevel = in.readLong();
        externalId = in.readLong();
    }

    /**
     * FloorOptions uses this through createTypedArrayList to rebuild each resource from the
     * parcel.
     */
    public static final Creator<FloorResourceOptions> CREATOR = new Creator<FloorResourceOptions>() {
        @Override
        public FloorResourceOptions createFromParcel(Parcel in) {
            return new FloorResourceOptions(in);
        }

        @Override
        public FloorResourceOptions[] newArray(int size) {
            // The array starts out filled with nulls; Android uses it to size arrays of this type.
            return new FloorResourceOptions[size];
        }
    };
}
