/*
 * Holds an immutable Senion configuration (two doubles, two strings and a map from string keys to
 * long values) and converts it to and from JSON with Moshi. The static jsonAdapter builds a
 * MoshiJsonAdapter, whose constructor looks up one delegate adapter per property. fromJson walks
 * one JSON object, collects the values into locals and passes them to the constructor. toJson
 * writes the five properties back through the same delegates. The map uses the JSON key
 * floorIDMapping, spelled differently from the Java name floorIdMapping.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.Map;

final class AutoValue_SenionImpl extends $AutoValue_SenionImpl {

  /**
   * Package-private; passes all five values unchanged to the superclass constructor.
   */
  AutoValue_SenionImpl(
      double confidenceFactor,
      double acceptanceRadius,
      String customerId,
      String mapKey,
      Map<String, Long> floorIdMapping) {
    super(confidenceFactor, acceptanceRadius, customerId, mapKey, floorIdMapping);
  }

  /**
   * Each call returns a new adapter, which resolves its delegate adapters from the given Moshi
   * once, at construction, and reuses them for every read and write.
   */
  public static JsonAdapter<SenionImpl> jsonAdapter(Moshi moshi) {
    return new MoshiJsonAdapter(moshi);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<SenionImpl> {
    private final JsonAdapter<Double> confidenceFactorAdapter;
    private final JsonAdapter<Double> acceptanceRadiusAdapter;
    private final JsonAdapter<String> customerIdAdapter;
    private final JsonAdapter<String> mapKeyAdapter;
    private final JsonAdapter<Map<String, Long>> floorIdMappingAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.confidenceFactorAdapter = moshi.adapter(double.class);
      this.acceptanceRadiusAdapter = moshi.adapter(double.class);
      this.customerIdAdapter = moshi.adapter(String.class);
      this.mapKeyAdapter = moshi.adapter(String.class);
      this.floorIdMappingAdapter =
          moshi.adapter(Types.newParameterizedType(Map.class, String.class, Long.class));
    }

    @Override
    public SenionImpl fromJson(JsonReader reader) throws IOException {
      // Keys are matched by exact, case-sensitive name. Any other key is skipped, and a key that
      // appears twice keeps its last value.
      final String _acceptanceRadius_ = "acceptanceRadius";
      final String _confidenceFactor_ = "confidenceFactor";
      final String _customerId_ = "customerId";
      final String _floorIdMapping_ = "floorIDMapping";
      final String _mapKey_ = "mapKey";
      // initialize primitives
      double confidenceFactor = 0d;
      double acceptanceRadius = 0d;
      // initialize objects
      String customerId = null;
      String mapKey = null;
      Map<String, Long> floorIdMapping = null;
      reader.beginObject();
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A JSON null is skipped rather than read, so the field keeps its default: 0 for the two
        // doubles and null for the rest. This also stops a null from reaching the unboxing
        // assignments below. A missing key has the same effect, so {"customerId":null} yields both
        // doubles 0.0 and every object field null.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue();
          continue;
        }
        switch (_name) {
          case _acceptanceRadius_: {
            acceptanceRadius = acceptanceRadiusAdapter.fromJson(reader);
            break;
          }
          case _confidenceFactor_: {
            confidenceFactor = confidenceFactorAdapter.fromJson(reader);
            break;
          }
          case _customerId_: {
            customerId = customerIdAdapter.fromJson(reader);
            break;
          }
          case _floorIdMapping_: {
            floorIdMapping = floorIdMappingAdapter.fromJson(reader);
            break;
          }
          case _mapKey_: {
            mapKey = mapKeyAdapter.fromJson(reader);
            break;
          }
          default: {
            reader.skipValue();
          }
        }
      }
      reader.endObject();
      return new AutoValue_SenionImpl(
          confidenceFactor,
          acceptanceRadius,
          customerId,
          mapKey,
          floorIdMapping);
    }

    @Override
    public void toJson(JsonWriter writer, SenionImpl object) throws IOException {
      writer.beginObject();
      // All five names are always written in this order, whatever order they were read in.
      writer.name("confidenceFactor");
      confidenceFactorAdapter.toJson(writer, object.confidenceFactor());
      writer.name("acceptanceRadius");
      acceptanceRadiusAdapter.toJson(writer, object.acceptanceRadius());
      writer.name("customerId");
      customerIdAdapter.toJson(writer, object.customerId());
      writer.name("mapKey");
      mapKeyAdapter.toJson(writer, object.mapKey());
      writer.name("floorIDMapping");
      floorIdMappingAdapter.toJson(writer, object.floorIdMapping());
      writer.endObject();
    }
  }
}
