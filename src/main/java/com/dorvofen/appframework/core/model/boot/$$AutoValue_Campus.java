/*
 * Immutable campus record with a required name and building list, an int id, and optional UUID,
 * description, subtitle and image strings, each bound to a JSON key. A campus nests its Building
 * objects, so equals and hashCode descend into each building and from there into its floors, map
 * and geo settings.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_Campus extends Campus {
    private final String name;
    private final int id;
    private final String propertyUUID;
    private final String description;
    private final List<Building> buildings;
    private final String subtitle;
    private final String image;

    $$AutoValue_Campus(String name, int id, @Nullable String propertyUUID, @Nullable String description, List<Building> buildings, @Nullable String subtitle, @Nullable String image) {
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.id = id;
        this.propertyUUID = propertyUUID;
        this.description = description;
        // An empty building list is accepted.
        if (buildings == null) {
            throw new NullPointerException("Null buildings");
        }
        this.buildings = buildings;
        this.subtitle = subtitle;
        this.image = image;
    }

    @SerializedName("campusName")
    @Override
    public String getName() {
        return name;
    }

    @SerializedName("campusId")
    @Override
    public int getId() {
        return id;
    }

    @SerializedName("campusPropertyUUID")
    @Nullable
    @Override
    public String getPropertyUUID() {
        return propertyUUID;
    }

    @SerializedName("campusDescription")
    @Nullable
    @Override
    public String getDescription() {
        return description;
    }

    @SerializedName("buildings")
    @Override
    public List<Building> getBuildings() {
        return buildings;
    }

    @SerializedName("campusSubtitle")
    @Nullable
    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @SerializedName("campusImage")
    @Nullable
    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        // Includes the whole building list, so the output contains each nested building's
        // toString.
        return "Campus{"
                + "name=" + name + ", "
                + "id=" + id + ", "
                + "propertyUUID=" + propertyUUID + ", "
                + "description=" + description + ", "
                + "buildings=" + buildings + ", "
                + "subtitle=" + subtitle + ", "
                + "image=" + image
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Campus) {
            Campus that = (Campus) o;
            // name and buildings are compared without null checks because the constructor
            // guarantees them, while the four optional strings compare null-safely. The building
            // list compares in order, so reordering the buildings breaks equality.
            return (this.name.equals(that.getName()))
                    && (this.id == that.getId())
                    && (this.propertyUUID == null ? that.getPropertyUUID() == null : this.propertyUUID.equals(that.getPropertyUUID()))
                    && (this.description == null ? that.getDescription() == null : this.description.equals(that.getDescription()))
                    && (this.buildings.equals(that.getBuildings()))
                    && (this.subtitle == null ? that.getSubtitle() == null : this.subtitle.equals(that.getSubtitle()))
                    && (this.image == null ? that.getImage() == null : this.image.equals(that.getImage()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the seven values in equals order, with null optionals contributing 0.
        // buildings.hashCode runs each Building's hashCode, so the work grows with the number of
        // buildings and their contents.
        int h = 1;
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= id;
        h *= 1000003;
        h ^= (propertyUUID == null) ? 0 : propertyUUID.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= buildings.hashCode();
        h *= 1000003;
        h ^= (subtitle == null) ? 0 : subtitle.hashCode();
        h *= 1000003;
        h ^= (image == null) ? 0 : image.hashCode();
        return h;
    }
}
