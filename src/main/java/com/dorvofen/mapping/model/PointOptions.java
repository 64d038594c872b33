/*
 * Collects a point's attributes through chained setters that each assign one field and return
 * this, exposes them through getters, and moves them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor walk the fields in the same order, packing the three
 * booleans into one byte and writing the map and the location as tagged values, so the two must
 * change together. equals and hashCode rest on id, floorId and location alone, so instances that
 * differ only in name or other attributes count as the same point in sets and maps.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Builder and holder of the options of a point: a point of interest, a routing point or a point
 * of a route. Fields never set stay 0, false or null; the icon scale defaults to 1.
 */
public class PointOptions implements Parcelable {

    private long id;
    private long floorId;
    private long buildingId;
    private String description;
    private String name;
    private float zoomLevel;
    private float maxZoomLevel;
    private long poiType;
    private String category;
    private String imageUrl;
    private boolean isExit;
    private boolean isAccessible;
    private boolean isActive;
    private String portalId;
    private long level;
    private String annotation;
    private String iconUrl;
    private String customIconImageUrl;
    /**
     * Kept as the very map passed to metaData(...), not a copy, so later changes to that map show
     * through getMetaData(). After a parcel round trip it is a new TreeMap instead.
     */
    private Map<String, String> metaData;
    /**
     * Only this initialiser and the Parcel constructor assign it, and no setter changes it, so a
     * built instance reports 1 unless it came from a parcel.
     */
    private float iconScale = 1f;
    /**
     * May stay null, because equals and hashCode go through Objects.equals and Objects.hash, which
     * both accept null.
     */
    private LatLng location;

    public PointOptions() {
    }

    public PointOptions id(long id) {
        this.id = id;
        return this;
    }

    public PointOptions floorId(long floorId) {
        this.floorId = floorId;
        return this;
    }

    public PointOptions buildingId(long buildingId) {
        this.buildingId = buildingId;
        return this;
    }

    public PointOptions description(String description) {
        this.description = description;
        return this;
    }

    public PointOptions name(String name) {
        this.name = name;
        return this;
    }

    public PointOptions zoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public PointOptions maxZoomLevel(float maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
        return this;
    }

    public PointOptions poiType(long poiType) {
        this.poiType = poiType;
        return this;
    }

    public PointOptions category(String category) {
        this.category = category;
        return this;
    }

    public PointOptions imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public PointOptions isExit(boolean isExit) {
        this.isExit = isExit;
        return this;
    }

    public PointOptions isAccessible(boolean isAccessible) {
        this.isAccessible = isAccessible;
        return this;
    }

    public PointOptions isActive(boolean isActive) {
        this.isActive = isActive;
        return this;
    }

    public PointOptions portalId(String portalId) {
        this.portalId = portalId;
        return this;
    }

    public PointOptions level(long level) {
        this.level = level;
        return this;
    }

    public PointOptions annotation(String annotation) {
        this.annotation = annotation;
        return this;
    }

    public PointOptions iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public PointOptions customIconImageUrl(String customIconImageUrl) {
        this.customIconImageUrl = customIconImageUrl;
        return this;
    }

    public PointOptions metaData(Map<String, String> metaData) {
        this.metaData = metaData;
        return this;
    }

    public PointOptions location(LatLng location) {
        this.location = location;
        return this;
    }

    public long getId() {
        return id;
    }

    public long getFloorId() {
        return floorId;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public long getPoiType() {
        return poiType;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isExit() {
        return isExit;
    }

    public boolean isAccessible() {
        return isAccessible;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getPortalId() {
        return portalId;
    }

    public long getLevel() {
        return level;
    }

    public String getAnnotation() {
        return annotation;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCustomIconImageUrl() {
        return customIconImageUrl;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }

    public float getIconScale() {
        return iconScale;
    }

    public LatLng getLocation() {
        return location;
    }

    /** Points are equal when they are the same place: the same id, floor and location. */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false. An instance of a subclass
        // can still compare equal.
        if (!(o instanceof PointOptions)) return false;
        PointOptions that = (PointOptions) o;
        // Name, type and every other attribute are ignored: two options with id 7, floor 3 and the
        // same LatLng are equal even with different names, and two with matching ids and null
        // locations also match.
        return id == that.id && floorId == that.floorId && Objects.equals(location, that.location);
    }

    @Override
    public int hashCode() {
        // Built from exactly the fields equals compares, so equal instances hash alike.
        return Objects.hash(id, floorId, location);
    }

    @Override
    public String toString() {
        return "PointOptions{id=" + id + ", name='" + name + "', floorId=" + floorId
                + ", location=" + location + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(floorId);
        dest.writeLong(buildingId);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeFloat(zoomLevel);
        dest.writeFloat(maxZoomLevel);
        dest.writeLong(poiType);
        dest.writeString(category);
        dest.writeString(imageUrl);
        // Bit 0 is isExit, bit 1 isAccessible and bit 2 isActive, so an exit that is active but
        // not accessible writes 1 | 4 = 5.
        dest.writeByte((byte) ((isExit ? 1 : 0) | (isAccessible ? 2 : 0) | (isActive ? 4 : 0)));
        dest.writeString(portalId);
        dest.writeLong(level);
        dest.writeString(annotation);
        dest.writeString(iconUrl);
        dest.writeString(customIconImageUrl);
        // writeValue tags the value with its kind, so a null map or a null location is written as
        // well and comes back as null.
        dest.writeValue(metaData);
        dest.writeFloat(iconScale);
        dest.writeValue(location);
    }

    @SuppressWarnings("unchecked")
    protected PointOptions(Parcel in) {
        id = in.readLong();
        floorId = in.readLong();
        buildingId = in.readLong();
        description = in.readString();
        name = in.readString();
        zoomLevel = in.readFloat();
        maxZoomLevel = in.readFloat();
        poiType = in.readLong();
        category = in.readString();
        imageUrl = in.readString();
        // Decodes the byte written above: with 5, the masks give isExit true, isAccessible false
        // and isActive true.
        byte flags = in.readByte();
        isExit = (flags & 1) != 0;
        isAccessible = (flags & 2) != 0;
        isActive = (flags & 4) != 0;
        portalId = in.readString();
        level = in.readLong();
        annotation = in.readString();
        iconUrl = in.readString();
        customIconImageUrl = in.readString();
        // The cast is unchecked: whatever map writeToParcel stored is taken as having String keys
        // and values.
        Map<String, String> map = (Map<String, String>) in.readValue(PointOptions.class.getClassLoader());
        // Copying into a TreeMap sorts the keys, and a null key would make this copy throw
        // NullPointerException.
        metaData = map == null ? null : new TreeMap<>(map);
        iconScale = in.readFloat();
        // Read with LatLng's class loader because the value was written as a Parcelable of that
        // class.
        location = (LatLng) in.readValue(LatLng.class.getClassLoader());
    }

    public static final Creator<PointOptions> CREATOR = new Creator<PointOptions>() {
        @Override
        public PointOptions createFromParcel(Parcel in) {
            return new PointOptions(in);
        }

        @Override
        public PointOptions[] newArray(int size) {
            return new PointOptions[size];
        }
    };
}
