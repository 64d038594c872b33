/*
 * Immutable building record with an id, a name, an optional address, a floor list, map and geo
 * settings and a directory list, each bound to a JSON key. The constructor rejects null for every
 * reference except address, so equals and hashCode use those values directly without null guards.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_Building extends Building {
    private final int id;
    private final String name;
    private final String address;
    private final List<Floor> floors;
    private final MapSettings mapSettings;
    private final GeoSettings geoSettings;
    private final List<String> directories;

    /**
     * Checks run in parameter order, so when several arguments are null the exception names the
     * first one; for example, a null name and null floors throw "Null name". The lists are kept as
     * the passed references, so changes the caller makes to them later show through getFloors and
     * getDirectories and alter equals and hashCode.
     */
    $$AutoValue_Building(int id, String name, @Nullable String address, List<Floor> floors, MapSettings mapSettings, GeoSettings geoSettings, List<String> directories) {
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.address = address;
        // An empty list passes; only null is rejected.
        if (floors == null) {
            throw new NullPointerException("Null floors");
        }
        this.floors = floors;
        if (mapSettings == null) {
            throw new NullPointerException("Null mapSettings");
        }
        this.mapSettings = mapSettings;
        if (geoSettings == null) {
            throw new NullPointerException("Null geoSettings");
        }
        this.geoSettings = geoSettings;
        if (directories == null) {
            throw new NullPointerException("Null directories");
        }
        this.directories = directories;
    }

    @SerializedName("buildingId")
    @Override
    public int getId() {
        return id;
    }

    @SerializedName("buildingName")
    @Override
    public String getName() {
        return name;
    }

    @SerializedName("buildingAddress")
    @Nullable
    @Override
    public String getAddress() {
        return address;
    }

    /**
     * Returns the stored list reference itself.
     */
    @SerializedName("floors")
    @Override
    public List<Floor> getFloors() {
        return floors;
    }

    @SerializedName("mapSettings")
    @Override
    public MapSettings getMapSettings() {
        return mapSettings;
    }

    @SerializedName("geoSettings")
    @Override
    public GeoSettings getGeoSettings() {
        return geoSettings;
    }

    @SerializedName("directories")
    @Override
    public List<String> getDirectories() {
        return directories;
    }

    @Override
    public String toString() {
        return "Building{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "address=" + address + ", "
                + "floors=" + floors + ", "
                + "mapSettings=" + mapSettings + ", "
                + "geoSettings=" + geoSettings + ", "
                + "directories=" + directories
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Building) {
            Building that = (Building) o;
            // Only address needs a null test, because the constructor guarantees the other
            // references are non-null. Lists compare with List.equals, element by element in
            // order, so the same floors in a different order make two buildings unequal.
            return (this.id == that.getId())
                    && (this.name.equals(that.getName()))
                    && (this.address == null ? that.getAddress() == null : this.address.equals(that.getAddress()))
                    && (this.floors.equals(that.getFloors()))
                    && (this.mapSettings.equals(that.getMapSettings()))
                    && (this.geoSettings.equals(that.getGeoSettings()))
                    && (this.directories.equals(that.getDirectories()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the seven values in equals order. address contributes 0 when null, and each list's
        // hash depends on every element's hashCode.
        int h = 1;
        h *= 1000003;
        h ^= id;
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (address == null) ? 0 : address.hashCode();
        h *= 1000003;
        h ^= floors.hashCode();
        h *= 1000003;
        h ^= mapSettings.hashCode();
        h *= 1000003;
        h ^= geoSettings.hashCode();
        h *= 1000003;
        h ^= directories.hashCode();
        return h;
    }
}
