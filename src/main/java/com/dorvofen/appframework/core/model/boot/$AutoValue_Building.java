/*
 * Maps Building values to and from JSON objects whose keys differ from the field names: id is
 * stored under buildingId, name under buildingName and address under buildingAddress.
 * BuildingTypeAdapterFactory supplies a BuildingTypeAdapter for Building or its subtypes. That
 * adapter holds Gson adapters for the int, String, floor list, map settings, geo settings and
 * string list fields. Only the address is written conditionally. Reading accepts any key order,
 * skips null and unknown members, and builds an AutoValue_Building once the object ends.
 */
package com.dorvofen.appframework.core.model.boot;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_Building extends $$AutoValue_Building {

    /**
     * name and address are adjacent String parameters, so swapping them at a call site compiles
     * silently; all seven values go to the superclass unchanged.
     */
    $AutoValue_Building(
            final int id,
            final String name,
            final String address,
            final List<Floor> floors,
            final MapSettings mapSettings,
            final GeoSettings geoSettings,
            final List<String> directories) {
        super(id, name, address, floors, mapSettings, geoSettings, directories);
    }

    /**
     * The factory holds no fields, so one instance can be registered with Gson and shared; each
     * call still creates a new one.
     */
    public static BuildingTypeAdapterFactory typeAdapterFactory() {
        return new BuildingTypeAdapterFactory();
    }

    public static final class BuildingTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // A null return makes Gson ask its next factory, so types that are not a Building or a
            // subtype pass through untouched.
            Class<? super T> rawType = type.getRawType();
            if (!Building.class.isAssignableFrom(rawType)) {
                return null;
            }
            return (TypeAdapter<T>) new BuildingTypeAdapter(gson);
        }
    }

    public static final class BuildingTypeAdapter extends TypeAdapter<Building> {
        private final TypeAdapter<Integer> intAdapter;
        private final TypeAdapter<String> stringAdapter;
        private final TypeAdapter<List<Floor>> floorsAdapter;
        private final TypeAdapter<MapSettings> mapSettingsAdapter;
        private final TypeAdapter<GeoSettings> geoSettingsAdapter;
        private final TypeAdapter<List<String>> stringListAdapter;

        public BuildingTypeAdapter(final Gson gson) {
            this.intAdapter = gson.getAdapter(Integer.class);
            this.stringAdapter = gson.getAdapter(String.class);
            // The anonymous TypeToken subclass keeps the Floor element type, which a plain
            // List.class would lose to erasure, so Gson builds Floor elements instead of untyped
            // maps.
            this.floorsAdapter = gson.getAdapter(
                    new TypeToken<List<Floor>>() {});
            this.mapSettingsAdapter = gson.getAdapter(MapSettings.class);
            this.geoSettingsAdapter = gson.getAdapter(GeoSettings.class);
            // The same idiom gives directories an adapter that produces a List of Strings.
            this.stringListAdapter = gson.getAdapter(
                    new TypeToken<List<String>>() {});
        }

        @Override
        public void write(final JsonWriter jsonWriter, final Building building) throws IOException {
            // Every key except buildingAddress is always written; buildingAddress is left out when
            // null. The other fields go to their adapters without a null check, so the output for
            // a null value there depends on how that adapter writes null.
            jsonWriter.beginObject();
            jsonWriter.name("buildingId");
            this.intAdapter.write(jsonWriter, building.getId());
            jsonWriter.name("buildingName");
            this.stringAdapter.write(jsonWriter, building.getName());
            if (building.getAddress() != null) {
                jsonWriter.name("buildingAddress");
                this.stringAdapter.write(jsonWriter, building.getAddress());
            }
            jsonWriter.name("floors");
            this.floorsAdapter.write(jsonWriter, building.getFloors());
            jsonWriter.name("mapSettings");
            this.mapSettingsAdapter.write(jsonWriter, building.getMapSettings());
            jsonWriter.name("geoSettings");
            this.geoSettingsAdapter.write(jsonWriter, building.getGeoSettings());
            jsonWriter.name("directories");
            this.stringListAdapter.write(jsonWriter, building.getDirectories());
            jsonWriter.endObject();
        }

        @Override
        public Building read(final JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            int id = 0;
            String name = null;
            String address = null;
            List<Floor> floors = null;
            MapSettings mapSettings = null;
            GeoSettings geoSettings = null;
            List<String> directories = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // An explicit null leaves the local at its default, 0 for id and null for the
                // rest; for example {"buildingId":3,"floors":null} gives id 3 and floors null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // These cases match the keys that write emits, so write's output reads back. Plain
                // id or name keys without the building prefix fall through to skipValue and are
                // ignored.
                switch (_name) {
                    case "buildingId":
                        id = this.intAdapter.read(jsonReader);
                        break;
                    case "buildingName":
                        name = this.stringAdapter.read(jsonReader);
                        break;
                    case "buildingAddress":
                        address = this.stringAdapter.read(jsonReader);
                        break;
                    case "floors":
                        floors = this.floorsAdapter.read(jsonReader);
                        break;
                    case "mapSettings":
                        mapSettings = this.mapSettingsAdapter.read(jsonReader);
                        break;
                    case "geoSettings":
                        geoSettings = this.geoSettingsAdapter.read(jsonReader);
                        break;
                    case "directories":
                        directories = this.stringListAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // The values are passed in the order id, name, address, floors, mapSettings,
            // geoSettings, directories, matching the constructor's parameters.
            return new AutoValue_Building(id, name, address, floors, mapSettings, geoSettings,
                    directories);
        }
    }
}
