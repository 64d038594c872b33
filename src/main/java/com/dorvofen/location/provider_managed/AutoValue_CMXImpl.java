/*
 * Converts CMXImpl values to and from JSON objects with Moshi. jsonAdapter returns a
 * MoshiJsonAdapter whose constructor looks up one sub-adapter per field, once. fromJson reads keys
 * in any order into defaulted locals and builds an AutoValue_CMXImpl, and toJson writes all five
 * fields in a fixed order. The map is keyed "floorIDMapping" in JSON although its accessor is
 * floorIdMapping; both directions use that same key.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.Map;

final class AutoValue_CMXImpl extends $AutoValue_CMXImpl {
  /**
   * Passes all five values unchanged to the superclass constructor; fromJson builds every result
   * through it.
   */
  AutoValue_CMXImpl(
      double confidenceFactor,
      String venueGuid,
      Map<String, Integer> floorIdMapping,
      double minimalStationaryTime,
      double maximumLingeringTime) {
    super(confidenceFactor, venueGuid, floorIdMapping, minimalStationaryTime, maximumLingeringTime);
  }

  public static JsonAdapter<CMXImpl> jsonAdapter(Moshi moshi) {
    return new MoshiJsonAdapter(moshi);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<CMXImpl> {
    private final JsonAdapter<Double> confidenceFactorAdapter;
    private final JsonAdapter<String> venueGuidAdapter;
    private final JsonAdapter<Map<String, Integer>> floorIdMappingAdapter;
    private final JsonAdapter<Double> minimalStationaryTimeAdapter;
    private final JsonAdapter<Double> maximumLingeringTimeAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Asking for double.class gives the primitive double adapter; its Double result is unboxed
      // into a double local in fromJson.
      this.confidenceFactorAdapter = moshi.adapter(double.class);
      this.venueGuidAdapter = moshi.adapter(String.class);
      // The parameterized type makes Moshi build a map adapter with string keys whose values go
      // through the Integer adapter.
      this.floorIdMappingAdapter = moshi.adapter(
          Types.newParameterizedType(Map.class, String.class, Integer.class));
      this.minimalStationaryTimeAdapter = moshi.adapter(double.class);
      this.maximumLingeringTimeAdapter = moshi.adapter(double.class);
    }

    @Override public CMXImpl fromJson(JsonReader reader) throws IOException {
      double confidenceFactor = 0;
      String venueGuid = null;
      Map<String, Integer> floorIdMapping = null;
      double minimalStationaryTime = 0;
      double maximumLingeringTime = 0;
      reader.beginObject();
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A null value is skipped before the switch, so the field keeps its default: {"venueGuid":
        // null} leaves venueGuid null, and {"confidenceFactor": null} leaves 0.0.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue();
          continue;
        }
        // If a key appears twice, the later value overwrites the earlier one.
        switch (_name) {
          case "confidenceFactor": {
            confidenceFactor = confidenceFactorAdapter.fromJson(reader);
            break;
          }
          case "venueGuid": {
            venueGuid = venueGuidAdapter.fromJson(reader);
            break;
          }
          case "floorIDMapping": {
            floorIdMapping = floorIdMappingAdapter.fromJson(reader);
            break;
          }
          case "minimalStationaryTime": {
            minimalStationaryTime = minimalStationaryTimeAdapter.fromJson(reader);
            break;
          }
          case "maximumLingeringTime": {
            maximumLingeringTime = maximumLingeringTimeAdapter.fromJson(reader);
            break;
          }
          // Unknown keys are consumed with their whole value, nested objects included, so the
          // reader stays aligned on the next name.
          default: reader.skipValue();
        }
      }
      reader.endObject();
      return new AutoValue_CMXImpl(confidenceFactor, venueGuid, floorIdMapping, minimalStationaryTime, maximumLingeringTime);
    }

    /**
     * All five keys are written on every call, including fields that still hold 0 from a missing
     * input key.
     */
    @Override public void toJson(JsonWriter writer, CMXImpl object) throws IOException {
      writer.beginObject();
      writer.name("confidenceFactor");
      confidenceFactorAdapter.toJson(writer, object.confidenceFactor());
      writer.name("venueGuid");
      venueGuidAdapter.toJson(writer, object.venueGuid());
      writer.name("floorIDMapping");
      floorIdMappingAdapter.toJson(writer, object.floorIdMapping());
      writer.name("minimalStationaryTime");
      minimalStationaryTimeAdapter.toJson(writer, object.minimalStationaryTime());
      writer.name("maximumLingeringTime");
      maximumLingeringTimeAdapter.toJson(writer, object.maximumLingeringTime());
      writer.endObject();
    }
  }
}
