/*
 * Converts MapSettings to and from a JSON object with Gson. The adapter always writes the three
 * integers, under keys prefixed with "map" that differ from the accessor names. It then writes
 * each of the three string ids only when it is non-null. Reading accepts the same keys in any
 * order, into locals that start at 0 or null. The factory returns this adapter only for
 * MapSettings and its subtypes and returns null for other types, so Gson goes on to its other
 * factories.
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

abstract class $AutoValue_MapSettings extends $$AutoValue_MapSettings {

  $AutoValue_MapSettings(
      int eyeAltitude,
      int zoomLevel,
      int defaultFloor,
      String senionMapId,
      String senionCustomerId,
      String mseMapId) {
    super(eyeAltitude, zoomLevel, defaultFloor, senionMapId, senionCustomerId, mseMapId);
  }

  public static MapSettingsTypeAdapterFactory typeAdapterFactory() {
    return new MapSettingsTypeAdapterFactory();
  }

  public static final class MapSettingsTypeAdapter extends TypeAdapter<MapSettings> {

    /**
     * The integer fields use Gson's boxed Integer adapter, so values are boxed on write and
     * unboxed on read.
     */
    private final TypeAdapter<Integer> eyeAltitudeAdapter;
    private final TypeAdapter<Integer> zoomLevelAdapter;
    private final TypeAdapter<Integer> defaultFloorAdapter;
    private final TypeAdapter<String> senionMapIdAdapter;
    private final TypeAdapter<String> senionCustomerIdAdapter;
    private final TypeAdapter<String> mseMapIdAdapter;

    public MapSettingsTypeAdapter(Gson gson) {
      this.eyeAltitudeAdapter = gson.getAdapter(Integer.class);
      this.zoomLevelAdapter = gson.getAdapter(Integer.class);
      this.defaultFloorAdapter = gson.getAdapter(Integer.class);
      this.senionMapIdAdapter = gson.getAdapter(String.class);
      this.senionCustomerIdAdapter = gson.getAdapter(String.class);
      this.mseMapIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, MapSettings object) throws IOException {
      jsonWriter.beginObject();
      // These key names must stay equal to the ones matched in read, or written output will not
      // read back; a zoom level of 15 round-trips only because both sides use "mapZoomLevel".
      jsonWriter.name("mapEyeAltitude");
      eyeAltitudeAdapter.write(jsonWriter, object.getEyeAltitude());
      jsonWriter.name("mapZoomLevel");
      zoomLevelAdapter.write(jsonWriter, object.getZoomLevel());
      jsonWriter.name("mapDefaultFloor");
      defaultFloorAdapter.write(jsonWriter, object.getDefaultFloor());
      if (object.getSenionMapId() != null) {
        jsonWriter.name("senionMapId");
        senionMapIdAdapter.write(jsonWriter, object.getSenionMapId());
      }
      if (object.getSenionCustomerId() != null) {
        jsonWriter.name("senionCustomerId");
        senionCustomerIdAdapter.write(jsonWriter, object.getSenionCustomerId());
      }
      if (object.getMSEMapId() != null) {
        jsonWriter.name("mseMapId");
        mseMapIdAdapter.write(jsonWriter, object.getMSEMapId());
      }
      jsonWriter.endObject();
    }

    @Override
    public MapSettings read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // An integer key that is absent or JSON null leaves its field at 0, the same result as an
      // explicit 0 in the input.
      int eyeAltitude = 0;
      int zoomLevel = 0;
      int defaultFloor = 0;
      String senionMapId = null;
      String senionCustomerId = null;
      String mseMapId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Nulls are skipped before the switch, so an Integer adapter never hands null to an int
        // local, where unboxing would throw.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "mapEyeAltitude": {
            eyeAltitude = eyeAltitudeAdapter.read(jsonReader);
            break;
          }
          case "mapZoomLevel": {
            zoomLevel = zoomLevelAdapter.read(jsonReader);
            break;
          }
          case "mapDefaultFloor": {
            defaultFloor = defaultFloorAdapter.read(jsonReader);
            break;
          }
          case "senionMapId": {
            senionMapId = senionMapIdAdapter.read(jsonReader);
            break;
          }
          case "senionCustomerId": {
            senionCustomerId = senionCustomerIdAdapter.read(jsonReader);
            break;
          }
          case "mseMapId": {
            mseMapId = mseMapIdAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped, so extra fields in the input do not stop parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_MapSettings(eyeAltitude, zoomLevel, defaultFloor, senionMapId, senionCustomerId, mseMapId);
    }
  }

  public static final class MapSettingsTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // isAssignableFrom also matches subclasses, so the concrete subtype gets this adapter too.
      // The cast is unchecked but holds, because T is then MapSettings or one of its subtypes.
      return !MapSettings.class.isAssignableFrom(typeToken.getRawType()) ? null
          : (TypeAdapter<T>) new MapSettingsTypeAdapter(gson);
    }
  }

}
