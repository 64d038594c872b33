/*
 * Converts ReferencePointsImpl to and from one JSON object through Moshi; it holds four
 * string-to-number maps keyed bottomLeft, topRight, bottomRight and topLeft. fromJson fills each
 * map from its key and leaves absent or null ones null, and toJson writes the four keys in a fixed
 * order.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.Map;

final class AutoValue_ReferencePointsImpl extends $AutoValue_ReferencePointsImpl {
  AutoValue_ReferencePointsImpl(
      Map<String, Double> bottomLeft,
      Map<String, Double> topRight,
      Map<String, Double> bottomRight,
      Map<String, Double> topLeft) {
    super(bottomLeft, topRight, bottomRight, topLeft);
  }

  public static JsonAdapter<ReferencePointsImpl> jsonAdapter(Moshi moshi) {
    return new MoshiJsonAdapter(moshi);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<ReferencePointsImpl> {
    private final JsonAdapter<Map<String, Double>> bottomLeftAdapter;
    private final JsonAdapter<Map<String, Double>> topRightAdapter;
    private final JsonAdapter<Map<String, Double>> bottomRightAdapter;
    private final JsonAdapter<Map<String, Double>> topLeftAdapter;

    /**
     * Each corner gets its own adapter from the same parameterized type; values are read as
     * Double, so an integer such as 3 becomes 3.0.
     */
    public MoshiJsonAdapter(Moshi moshi) {
      this.bottomLeftAdapter = moshi.adapter(
          Types.newParameterizedType(Map.class, String.class, Double.class));
      this.topRightAdapter = moshi.adapter(
          Types.newParameterizedType(Map.class, String.class, Double.class));
      this.bottomRightAdapter = moshi.adapter(
          Types.newParameterizedType(Map.class, String.class, Double.class));
      this.topLeftAdapter = moshi.adapter(
          Types.newParameterizedType(Map.class, String.class, Double.class));
    }

    @Override public ReferencePointsImpl fromJson(JsonReader reader) throws IOException {
      // All four maps start null and stay null unless their key appears with a non-null value.
      Map<String, Double> bottomLeft = null;
      Map<String, Double> topRight = null;
      Map<String, Double> bottomRight = null;
      Map<String, Double> topLeft = null;
      reader.beginObject();
      while (reader.hasNext()) {
        String _name = reader.nextName();
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue();
          continue;
        }
        switch (_name) {
          case "bottomLeft": {
            // The inner map's keys are not checked, so any string keys in the nested object are
            // kept: {"bottomLeft": {"a": 1}} yields a one-entry map.
            bottomLeft = bottomLeftAdapter.fromJson(reader);
            break;
          }
          case "topRight": {
            topRight = topRightAdapter.fromJson(reader);
            break;
          }
          case "bottomRight": {
            bottomRight = bottomRightAdapter.fromJson(reader);
            break;
          }
          case "topLeft": {
            topLeft = topLeftAdapter.fromJson(reader);
            break;
          }
          // Keys other than the four corners are skipped with their whole value.
          default: reader.skipValue();
        }
      }
      reader.endObject();
      // All four parameters share one type, so the order bottomLeft, topRight, bottomRight,
      // topLeft must match the constructor exactly; a swap would still compile.
      return new AutoValue_ReferencePointsImpl(bottomLeft, topRight, bottomRight, topLeft);
    }

    /**
     * Writes each corner map as a nested JSON object, in the same order in which the constructor
     * takes them.
     */
    @Override public void toJson(JsonWriter writer, ReferencePointsImpl object) throws IOException {
      writer.beginObject();
      writer.name("bottomLeft");
      bottomLeftAdapter.toJson(writer, object.bottomLeft());
      writer.name("topRight");
      topRightAdapter.toJson(writer, object.topRight());
      writer.name("bottomRight");
      bottomRightAdapter.toJson(writer, object.bottomRight());
      writer.name("topLeft");
      topLeftAdapter.toJson(writer, object.topLeft());
      writer.endObject();
    }
  }
}
