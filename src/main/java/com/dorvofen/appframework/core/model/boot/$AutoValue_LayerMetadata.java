/*
 * Converts LayerMetadata values to and from JSON objects with Gson, using the keys "value" and
 * "key". The factory hands out a LayerMetadataTypeAdapter only for LayerMetadata and its subtypes.
 * That adapter gets one String adapter per field from the same Gson instance and writes the object
 * field by field. It reads by scanning keys in any order into locals, then builds an
 * AutoValue_LayerMetadata from them.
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

abstract class $AutoValue_LayerMetadata extends $$AutoValue_LayerMetadata {

  $AutoValue_LayerMetadata(
      String value,
      String key) {
    super(value, key);
  }

  /**
   * Returns a new factory on each call; it must be registered with a GsonBuilder for that Gson
   * instance to use the adapter below.
   */
  public static LayerMetadataTypeAdapterFactory typeAdapterFactory() {
    return new LayerMetadataTypeAdapterFactory();
  }

  public static final class LayerMetadataTypeAdapter extends TypeAdapter<LayerMetadata> {

    private final TypeAdapter<String> valueAdapter;
    private final TypeAdapter<String> keyAdapter;

    public LayerMetadataTypeAdapter(Gson gson) {
      this.valueAdapter = gson.getAdapter(String.class);
      this.keyAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, LayerMetadata object) throws IOException {
      jsonWriter.beginObject();
      // A null value is left out of the output, so reading that output finds no "value" key and
      // yields null again.
      if (object.getValue() != null) {
        jsonWriter.name("value");
        valueAdapter.write(jsonWriter, object.getValue());
      }
      jsonWriter.name("key");
      keyAdapter.write(jsonWriter, object.getKey());
      jsonWriter.endObject();
    }

    @Override
    public LayerMetadata read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String value = null;
      String key = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null for any key is consumed and ignored, so the field keeps its starting null;
        // with duplicate keys the last non-null one wins.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "value": {
            value = valueAdapter.read(jsonReader);
            break;
          }
          case "key": {
            key = keyAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_LayerMetadata(value, key);
    }
  }

  public static final class LayerMetadataTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return !LayerMetadata.class.isAssignableFrom(typeToken.getRawType()) ? null
          : (TypeAdapter<T>) new LayerMetadataTypeAdapter(gson);
    }
  }

}
