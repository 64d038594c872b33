/*
 * Serialises Campus values with Gson and rebuilds them from JSON. CampusTypeAdapterFactory returns
 * a CampusTypeAdapter for Campus or any subtype. The adapter reuses one String adapter for the
 * five text fields, an Integer adapter for the id and a List of Building adapter for the
 * buildings. Because the list adapter comes from the same Gson instance, each building element is
 * handled by whichever Building adapter that Gson resolves, such as BuildingTypeAdapter when its
 * factory is registered there.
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

abstract class $AutoValue_Campus extends $$AutoValue_Campus {

    /**
     * Unlike Building, name comes before id here. name, propertyUUID, description, subtitle and
     * image are all Strings, so only their position keeps them apart at a call site.
     */
    $AutoValue_Campus(
            final String name,
            final int id,
            final String propertyUUID,
            final String description,
            final List<Building> buildings,
            final String subtitle,
            final String image) {
        super(name, id, propertyUUID, description, buildings, subtitle, image);
    }

    public static CampusTypeAdapterFactory typeAdapterFactory() {
        return new CampusTypeAdapterFactory();
    }

    public static final class CampusTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // A null result means Gson moves on to its other factories for any type that is not a
            // Campus.
            Class<? super T> rawType = type.getRawType();
            if (!Campus.class.isAssignableFrom(rawType)) {
                return null;
            }
            return (TypeAdapter<T>) new CampusTypeAdapter(gson);
        }
    }

    public static final class CampusTypeAdapter extends TypeAdapter<Campus> {
        private final TypeAdapter<String> stringAdapter;
        private final TypeAdapter<Integer> intAdapter;
        private final TypeAdapter<List<Building>> buildingsAdapter;

        public CampusTypeAdapter(final Gson gson) {
            this.stringAdapter = gson.getAdapter(String.class);
            this.intAdapter = gson.getAdapter(Integer.class);
            // Resolving this list adapter also makes Gson resolve its adapter for Building now,
            // when the CampusTypeAdapter is constructed.
            this.buildingsAdapter = gson.getAdapter(
                    new TypeToken<List<Building>>() {});
        }

        @Override
        public void write(final JsonWriter jsonWriter, final Campus campus) throws IOException {
            // campusName, campusId and buildings are always written. propertyUUID, description,
            // subtitle and image are omitted when null, so reading that output back leaves them
            // null too.
            jsonWriter.beginObject();
            jsonWriter.name("campusName");
            this.stringAdapter.write(jsonWriter, campus.getName());
            jsonWriter.name("campusId");
            this.intAdapter.write(jsonWriter, campus.getId());
            if (campus.getPropertyUUID() != null) {
                jsonWriter.name("campusPropertyUUID");
                this.stringAdapter.write(jsonWriter, campus.getPropertyUUID());
            }
            if (campus.getDescription() != null) {
                jsonWriter.name("campusDescription");
                this.stringAdapter.write(jsonWriter, campus.getDescription());
            }
            jsonWriter.name("buildings");
            this.buildingsAdapter.write(jsonWriter, campus.getBuildings());
            if (campus.getSubtitle() != null) {
                jsonWriter.name("campusSubtitle");
                this.stringAdapter.write(jsonWriter, campus.getSubtitle());
            }
            if (campus.getImage() != null) {
                jsonWriter.name("campusImage");
                this.stringAdapter.write(jsonWriter, campus.getImage());
            }
            jsonWriter.endObject();
        }

        @Override
        public Campus read(final JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String name = null;
            int id = 0;
            String propertyUUID = null;
            String description = null;
            List<Building> buildings = null;
            String subtitle = null;
            String image = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Skipping nulls before the switch keeps id at 0 instead of unboxing a null
                // Integer; for example {"campusId":null,"campusName":"North"} gives id 0 and name
                // North.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // Every key carries the campus prefix except buildings, matching the names written
                // above; any other key is skipped along with its nested content.
                switch (_name) {
                    case "campusName":
                        name = this.stringAdapter.read(jsonReader);
                        break;
                    case "campusId":
                        id = this.intAdapter.read(jsonReader);
                        break;
                    case "campusPropertyUUID":
                        propertyUUID = this.stringAdapter.read(jsonReader);
                        break;
                    case "campusDescription":
                        description = this.stringAdapter.read(jsonReader);
                        break;
                    case "buildings":
                        buildings = this.buildingsAdapter.read(jsonReader);
                        break;
                    case "campusSubtitle":
                        subtitle = this.stringAdapter.read(jsonReader);
                        break;
                    case "campusImage":
                        image = this.stringAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // The constructor takes name first and id second, mirroring the parameter order of
            // $AutoValue_Campus.
            return new AutoValue_Campus(name, id, propertyUUID, description, buildings, subtitle,
                    image);
        }
    }
}
