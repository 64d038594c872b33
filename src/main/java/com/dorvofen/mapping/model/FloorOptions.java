/*
 * Mutable, chainable holder of a floor's settings: each setter returns this, and the values are
 * read back through getters and sent between components as a Parcelable. The instance owns its two
 * lists: resources and poiOptions copy the given elements in, and the getters hand out the live
 * lists. A Parcel carries no field names, so writeToParcel and the Parcel constructor must list
 * the fields in exactly the same order and with the same types.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder and holder of the options of a floor: its level, its map resources, the corners its
 * map is drawn between and its points of interest. A floor's id is unique; its level orders the
 * floors of a building.
 */
public class FloorOptions implements Parcelable {
    /**
     * Until set, numeric fields are 0, isOutdoor is false, and the strings and referencePoints are
     * null.
     */
    private long id;
    private String name;
    private String originalMapUrl;
    private long level;
    private long buildingId;
    private boolean isOutdoor;
    private double height;
    private double width;
    private long offsetX;
    private long offsetY;
    private String locationMapHierarchy;
    private long maxZoomLevel;
    private long externalId;
    private ReferencePointOptions referencePoints;
    /**
     * These lists are final and created here, so they are never null; the setters below refill
     * them rather than replace them.
     */
    private final List<FloorResourceOptions> resources = new ArrayList<>();
    private final List<PointOptions> poiOptions = new ArrayList<>();

    public FloorOptions() {
    }

    public FloorOptions id(long id) {
        this.id = id;
        return this;
    }

    public FloorOptions name(String name) {
        this.name = name;
        return this;
    }

    public FloorOptions originalMapUrl(String originalMapUrl) {
        this.originalMapUrl = originalMapUrl;
        return this;
    }

    public FloorOptions level(long level) {
        this.level = level;
        return this;
    }

    public FloorOptions buildingId(long buildingId) {
        this.buildingId = buildingId;
        return this;
    }

    public FloorOptions isOutdoor(boolean isOutdoor) {
        this.isOutdoor = isOutdoor;
        return this;
    }

    public FloorOptions height(double height) {
        this.height = height;
        return this;
    }

    public FloorOptions width(double width) {
        this.width = width;
        return this;
    }

    public FloorOptions offsetX(long offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public FloorOptions offsetY(long offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public FloorOptions locationMapHierarchy(String locationMapHierarchy) {
        this.locationMapHierarchy = locationMapHierarchy;
        return this;
    }

    /**
     * @param maxZoomLevel the lowest camera zoom at which the floor's map tiles are drawn
     */
    public FloorOptions maxZoomLevel(long maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
        return this;
    }

    public FloorOptions externalId(long externalId) {
        this.externalId = externalId;
        return this;
    }

    public FloorOptions referencePoints(ReferencePointOptions referencePoints) {
        this.referencePoints = referencePoints;
        return this;
    }

    /**
     * Replaces the resources with the given ones; the first one is the one drawn.
     */
    public FloorOptions resources(List<FloorResourceOptions> resources) {
        // Clearing first makes a second call replace rather than append; passing the list from
        // getResources empties it before the copy, and a null argument throws after the clear.
        this.resources.clear();
        this.resources.addAll(resources);
        return this;
    }

    /**
     * Replaces the points of interest with the given ones.
     */
    public FloorOptions poiOptions(List<PointOptions> poiOptions) {
        // Same replace semantics as resources: a second call drops the earlier points, and a null
        // argument throws after the clear.
        this.poiOptions.clear();
        this.poiOptions.addAll(poiOptions);
        return this;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getLevel() {
        return level;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public boolean isOutdoor() {
        return isOutdoor;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    public long getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public ReferencePointOptions getReferencePoints() {
        return referencePoints;
    }

    public List<FloorResourceOptions> getResources() {
        // Returns the internal list itself, so a caller's changes alter this options object.
        return resources;
    }

    public List<PointOptions> getPoiOptions() {
        return poiOptions;
    }

    @Override
    public String toString() {
        // Shows only id, name, level and the point count, for example FloorOptions{id=3,
        // name='Ground', level=0, pois=12}.
        return "FloorOptions{id=" + id + ", name='" + name + "', level=" + level
                + ", pois=" + poiOptions.size() + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(originalMapUrl);
        dest.writeLong(level);
        dest.writeLong(buildingId);
        // The flag travels as a byte, 1 or 0, and is read back as true only for 1.
        dest.writeByte((byte) (isOutdoor ? 1 : 0));
        dest.writeDouble(height);
        dest.writeDouble(width);
        dest.writeLong(offsetX);
        dest.writeLong(offsetY);
        dest.writeString(locationMapHierarchy);
        dest.writeLong(maxZoomLevel);
        dest.writeLong(externalId);
        // May be null: writeParcelable writes a null marker, and readParcelable returns null for
        // it.
        dest.writeParcelable(referencePoints, flags);
        // writeTypedList writes the count and then each element through its own writeToParcel; the
        // reader rebuilds the elements with the matching CREATOR.
        dest.writeTypedList(resources);
        dest.writeTypedList(poiOptions);
    }

    /**
     * Every read must follow the write order in writeToParcel, or each later field reads the wrong
     * bytes.
     */
    protected FloorOptions(Parcel in) {
        id = in.readLong();
        name = in.readString();
        originalMapUrl = in.readString();
        level = in.readLong();
        buildingId = in.readLong();
        isOutdoor = in.readByte() == 1;
        height = in.readDouble();
        width = in.readDouble();
        offsetX = in.readLong();
        offsetY = in.readLong();
        locationMapHierarchy = in.readString();
        maxZoomLevel = in.readLong();
        externalId = in.readLong();
        // The class loader of ReferencePointOptions lets the parcel find that class while
        // unmarshalling.
        referencePoints = in.readParcelable(ReferencePointOptions.class.getClassLoader());
        // The lists already exist from their initializers, so the parcel's elements are added to
        // them.
        resources.addAll(in.createTypedArrayList(FloorResourceOptions.CREATOR));
        poiOptions.addAll(in.createTypedArrayList(PointOptions.CREATOR));
    }

    /**
     * Android finds this exact public static field by its name when it rebuilds instances from a
     * Parcel.
     */
    public static final Creator<FloorOptions> CREATOR = new Creator<FloorOptions>() {
        @Override
        public FloorOptions createFromParcel(Parcel in) {
            return new FloorOptions(in);
        }

        @Override
        public FloorOptions[] newArray(int size) {
            return new FloorOptions[size];
        }
    };
}
