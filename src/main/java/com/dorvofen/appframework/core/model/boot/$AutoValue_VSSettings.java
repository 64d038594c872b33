/*
 * Converts VSSettings, which holds a venue list, a layer list and one Application, to and from a
 * JSON object with Gson. The adapter hands each field to an adapter resolved by the same Gson
 * instance. How a Venue, Layer or Application looks in JSON therefore depends on the factories
 * registered there. Reading accepts the keys in any order, skips unknown ones, and leaves any
 * absent field null.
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

abstract class $AutoValue_VSSettings extends $$AutoValue_VSSettings {

  $AutoValue_VSSettings(
      List<Venue> venues,
      List<Layer> layers,
      Application application) {
    super(venues, layers, application);
  }

  public static VSSettingsTypeAdapterFactory typeAdapterFactory() {
    return new VSSettingsTypeAdapterFactory();
  }

  public static final class VSSettingsTypeAdapter extends TypeAdapter<VSSettings> {

    private final TypeAdapter<List<Venue>> venuesAdapter;
    private final TypeAdapter<List<Layer>> layersAdapter;
    private final TypeAdapter<Application> applicationAdapter;

    public VSSettingsTypeAdapter(Gson gson) {
      // The anonymous TypeToken subclasses keep the element type that erasure would otherwise
      // drop, so Gson resolves list adapters for Venue and Layer instead of raw lists.
      this.venuesAdapter = gson.getAdapter(new TypeToken<List<Venue>>() {});
      this.layersAdapter = gson.getAdapter(new TypeToken<List<Layer>>() {});
      this.applicationAdapter = gson.getAdapter(Application.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, VSSettings object) throws IOException {
      jsonWriter.beginObject();
      // All three fields are written without a null check, unlike the optional fields in the other
      // adapters here; what a null field produces is decided by the adapter it is passed to.
      jsonWriter.name("venues");
      venuesAdapter.write(jsonWriter, object.getVenues());
      jsonWriter.name("layers");
      layersAdapter.write(jsonWriter, object.getLayers());
      jsonWriter.name("application");
      applicationAdapter.write(jsonWriter, object.getApplication());
      jsonWriter.endObject();
    }

    @Override
    public VSSettings read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      List<Venue> venues = null;
      List<Layer> layers = null;
      Application application = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null is skipped, which leaves the field null exactly as if the key were missing.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "venues": {
            venues = venuesAdapter.read(jsonReader);
            break;
          }
          case "layers": {
            layers = layersAdapter.read(jsonReader);
            break;
          }
          case "application": {
            application = applicationAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_VSSettings(venues, layers, application);
    }
  }

  public static final class VSSettingsTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return !VSSettings.class.isAssignableFrom(typeToken.getRawType()) ? null
          : (TypeAdapter<T>) new VSSettingsTypeAdapter(gson);
    }
  }

}
