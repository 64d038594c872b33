/*
 * Describes a building as a set of values: name, id, street address, venue guid, initial floor
 * level, location, its floors and a map of POI types. Each setter returns this, so calls can be
 * chained. Building's constructor rejects an instance unless areComplete passes, then reads the
 * values through the getters. The class is Parcelable, so writeToParcel and the Parcel constructor
 * must handle the fields in the same order. equals and hashCode compare every field except the
 * types map.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildingOptions implements Parcelable {

    private String name;
    /**
     * -1 marks an id that was never set, and areComplete rejects it.
     */
    private long id = -1;
    private String streetAddress;
    private String venueGuid;
    /**
     * This is a floor level, not a floor id: Building looks it up in floorOptionsByLevel, so the
     * default of 1 selects the floor whose level is 1.
     */
    private long initialFloor = 1;
    private LatLng location;
    private List<FloorOptions> floors = new ArrayList<>();
    private Map<Long, PoiType> types = new HashMap<>();

    public BuildingOptions() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The types map is not in the
     * parcel, so a restored instance keeps the empty map from the field initializer.
     */
    protected BuildingOptions(Parcel in) {
        name = in.readString();
        id = in.readLong();
        streetAddress = in.readString();
        venueGuid = in.readString();
        initialFloor = in.readLong();
        location = (LatLng) in.readValue(LatLng.class.getClassLoader());
        // A flag byte says whether a floor list follows: 0x01 means a list was written, and any
        // other value leaves floors null.
        if (in.readByte() == 0x01) {
            floors = new ArrayList<>();
            in.readList(floors, FloorOptions.class.getClassLoader());
        } else {
            floors = null;
        }
    }

    public static final Creator<BuildingOptions> CREATOR = new Creator<BuildingOptions>() {
        @Override
        public BuildingOptions createFromParcel(Parcel in) {
            return new BuildingOptions(in);
        }

        @Override
        public BuildingOptions[] newArray(int size) {
            return new BuildingOptions[size];
        }
    };

    public BuildingOptions name(String name) {
        this.name = name;
        return this;
    }

    public BuildingOptions id(long id) {
        this.id = id;
        return this;
    }

    public BuildingOptions types(Map<Long, PoiType> types) {
        this.types = types;
        return this;
    }

    public BuildingOptions initialFloor(long initialFloor) {
        this.initialFloor = initialFloor;
        return this;
    }

    /**
     * Appends to the current list, so repeated calls build up the floors one at a time.
     */
    public BuildingOptions floor(FloorOptions floor) {
        floors.add(floor);
        return this;
    }

    /**
     * Replaces the contents of the held list rather than the list itself, so later floor calls
     * still add to this object's own list.
     */
    public BuildingOptions floors(Collection<FloorOptions> floors) {
        this.floors.clear();
        this.floors.addAll(floors);
        return this;
    }

    public BuildingOptions location(LatLng location) {
        this.location = location;
        return this;
    }

    public BuildingOptions streetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
        return this;
    }

    public BuildingOptions venueGuid(String venueGuid) {
        this.venueGuid = venueGuid;
        return this;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getVenueGuid() {
        return venueGuid;
    }

    public long getInitialFloor() {
        return initialFloor;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<FloorOptions> getFloors() {
        return floors;
    }

    public Map<Long, PoiType> getTypes() {
        return types;
    }

    /**
     * streetAddress, types and initialFloor are not checked. An empty floor list fails here, and
     * so does an id still at -1.
     */
    public boolean areComplete() {
        return name != null &&
               id != -1 &&
               location != null &&
               floors != null && floors.size() > 0 &&
               venueGuid != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BuildingOptions that = (BuildingOptions) o;

        // The types map is left out of the comparison, and hashCode leaves it out too, so equal
        // objects still hash alike.
        if (id != that.id) return false;
        if (initialFloor != that.initialFloor) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (streetAddress != null ? !streetAddress.equals(that.streetAddress) : that.streetAddress != null)
            return false;
        if (venueGuid != null ? !venueGuid.equals(that.venueGuid) : that.venueGuid != null)
            return false;
        if (location != null ? !location.equals(that.location) : that.location != null)
            return false;
        return !(floors != null ? !floors.equals(that.floors) : that.floors != null);

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Folds the 64-bit id into an int by XOR-ing its high and low halves. For id 5 the high
        // half is 0, so this term is 5.
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (streetAddress != null ? streetAddress.hashCode() : 0);
        result = 31 * result + (venueGuid != null ? venueGuid.hashCode() : 0);
        result = 31 * result + (int) (initialFloor ^ (initialFloor >>> 32));
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (floors != null ? floors.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BuildingOptions{" +
               "name='" + name + '\'' +
               ", id=" + id +
               ", streetAddress='" + streetAddress + '\'' +
               ", venueGuid='" + venueGuid + '\'' +
               ", initialFloor=" + initialFloor +
               ", location=" + location +
               ", floors=" + floors +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeString(streetAddress);
        dest.writeString(venueGuid);
        dest.writeLong(initialFloor);
        dest.writeValue(location);
        // A null list is written as the 0x00 flag alone, so the reader knows not to call readList.
        if (floors == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(floors);
        }
    }
}
