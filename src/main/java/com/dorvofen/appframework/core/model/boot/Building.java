/*
 * Describes one building as an immutable AutoValue type: the abstract getters declare its values
 * and their JSON keys, and the generated AutoValue_Building class supplies the storage, the
 * Parcelable code and the Gson adapter.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class Building implements Parcelable {
    @SerializedName(FIELD_BUILDING_ID)
    public abstract int getId();

    @SerializedName(FIELD_BUILDING_NAME)
    public abstract String getName();

    @SerializedName(FIELD_BUILDING_ADDRESS)
    @Nullable
    public abstract String getAddress();

    @SerializedName(FIELD_FLOORS)
    public abstract List<Floor> getFloors();

    @SerializedName(FIELD_MAP_SETTINGS)
    public abstract MapSettings getMapSettings();

    @SerializedName(FIELD_GEO_SETTINGS)
    public abstract GeoSettings getGeoSettings();

    @SerializedName(FIELD_DIRECTORIES)
    public abstract List<String> getDirectories();

    /**
     * Builds an instance in code, passing the arguments to the generated class in the order the
     * getters are declared.
     */
    public static Building create(final int id, final String name, @Nullable final String address, final List<Floor> floors,
                           final MapSettings mapSettings, final GeoSettings geoSettings, final List<String> directories) {
        return new AutoValue_Building(id, name, address, floors, mapSettings, geoSettings, directories);
    }

    /**
     * Must be registered on any Gson that parses a Building, as VSSettings.create does, because
     * Gson cannot instantiate the abstract class by reflection.
     */
    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_Building.typeAdapterFactory();
    }

    private static final String FIELD_BUILDING_ID = "buildingId";

    private static final String FIELD_BUILDING_NAME = "buildingName";

    private static final String FIELD_BUILDING_ADDRESS = "buildingAddress";

    private static final String FIELD_FLOORS = "floors";

    private static final String FIELD_MAP_SETTINGS = "mapSettings";

    private static final String FIELD_GEO_SETTINGS = "geoSettings";

    private static final String FIELD_DIRECTORIES = "directories";

}
