/*
 * Reads and writes Layer values as JSON objects with the keys metadata, uuid and name.
 * LayerTypeAdapterFactory hands Gson a LayerTypeAdapter for Layer or its subtypes. That adapter
 * keeps an adapter for the list of LayerMetadata plus one String adapter shared by uuid and name.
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

abstract class $AutoValue_Layer extends $$AutoValue_Layer {

    /**
     * uuid and name are both Strings, so swapping them at a call site compiles; the order must
     * stay metadata, uuid, name.
     */
    $AutoValue_Layer(
            final List<LayerMetadata> metadata,
            final String uuid,
            final String name) {
        super(metadata, uuid, name);
    }

    public static LayerTypeAdapterFactory typeAdapterFactory() {
        return new LayerTypeAdapterFactory();
    }

    public static final class LayerTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            if (!Layer.class.isAssignableFrom(rawType)) {
                return null;
            }
            return (TypeAdapter<T>) new LayerTypeAdapter(gson);
        }
    }

    public static final class LayerTypeAdapter extends TypeAdapter<Layer> {
        private final TypeAdapter<List<LayerMetadata>> metadataAdapter;
        private final TypeAdapter<String> stringAdapter;

        public LayerTypeAdapter(final Gson gson) {
            // The TypeToken keeps LayerMetadata as the element type, so list items are built as
            // that type rather than as generic maps.
            this.metadataAdapter = gson.getAdapter(
                    new TypeToken<List<LayerMetadata>>() {});
            this.stringAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(final JsonWriter jsonWriter, final Layer layer) throws IOException {

            // All three keys are written on every call, with no null checks. The uuid value comes
            // from getUUID and goes out under the key uuid.
            jsonWriter.beginObject();
            jsonWriter.name("metadata");
            this.metadataAdapter.write(jsonWriter, layer.getMetadata());
            jsonWriter.name("uuid");
            this.stringAdapter.write(jsonWriter, layer.getUUID());
            jsonWriter.name("name");
            this.stringAdapter.write(jsonWriter, layer.getName());
            jsonWriter.endObject();
        }

        @Override
        public Layer read(final JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            List<LayerMetadata> metadata = null;
            String uuid = null;
            String name = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null member is skipped, so its field stays null; for example
                // {"uuid":"a","metadata":null} gives uuid a and metadata null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "metadata":
                        metadata = this.metadataAdapter.read(jsonReader);
                        break;
                    case "uuid":
                        uuid = this.stringAdapter.read(jsonReader);
                        break;
                    case "name":
                        name = this.stringAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // metadata, uuid and name reach the constructor in that order, matching the
            // $AutoValue_Layer parameters.
            return new AutoValue_Layer(metadata, uuid, name);
        }
    }
}
