/*
 * Provides Gson reading and writing for AppSettings, which carries a single optional string,
 * defaultIndoorLocationProvider. The factory creates an adapter for AppSettings types. The adapter
 * writes the string only when it is non-null, and reads it back into a new AutoValue_AppSettings
 * while ignoring other keys.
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

@SuppressWarnings("all")
abstract class $AutoValue_AppSettings extends $$AutoValue_AppSettings {
  $AutoValue_AppSettings(
      String defaultIndoorLocationProvider) {
    super(defaultIndoorLocationProvider);
  }

  public static AppSettingsTypeAdapterFactory typeAdapterFactory() {
    return new AppSettingsTypeAdapterFactory();
  }

  public static final class AppSettingsTypeAdapter extends TypeAdapter<AppSettings> {
    private final TypeAdapter<String> defaultIndoorLocationProviderAdapter;
    public AppSettingsTypeAdapter(Gson gson) {
      this.defaultIndoorLocationProviderAdapter = gson.getAdapter(String.class);
    }
    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter jsonWriter, AppSettings object) throws IOException {
      jsonWriter.beginObject();
      // A null provider omits the key, producing {}, which read turns back into a null provider,
      // so the value round-trips.
      if (object.getDefaultIndoorLocationProvider() != null) {
        jsonWriter.name("defaultIndoorLocationProvider");
        defaultIndoorLocationProviderAdapter.write(jsonWriter, object.getDefaultIndoorLocationProvider());
      }
      jsonWriter.endObject();
    }
    @Override
    public AppSettings read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String defaultIndoorLocationProvider = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null is skipped, leaving the local at null, the same result as a
        // missing key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "defaultIndoorLocationProvider": {
            defaultIndoorLocationProvider = defaultIndoorLocationProviderAdapter.read(jsonReader);
            continue;
          }
          // Any other key's value is skipped whole so parsing continues at the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_AppSettings(
          defaultIndoorLocationProvider);
    }
  }

  public static final class AppSettingsTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // Null tells Gson this factory does not handle the requested type; AppSettings and its
      // subclasses get a fresh adapter on each create call.
      return !AppSettings.class.isAssignableFrom(typeToken.getRawType()) ? null
          : (TypeAdapter<T>) new AppSettingsTypeAdapter(gson);
    }
  }

}
