/*
 * Holds an immutable floor record (a string id, an int maasId, and two maps from string keys to
 * double values named upperLeft and lowerRight) and converts it to and from JSON with Moshi.
 * jsonAdapter creates a MoshiJsonAdapter that resolves one delegate adapter per property. fromJson
 * reads a single JSON object into locals and builds the value, and toJson writes the same four
 * keys back. AutoValue_VbleImpl asks Moshi for lists of this type.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.Map;

final class AutoValue_VbleFloorImpl extends $AutoValue_VbleFloorImpl {

  AutoValue_VbleFloorImpl(
      String id,
      int maasId,
      Map<String, Double> upperLeft,
      Map<String, Double> lowerRight) {
    super(id, maasId, upperLeft, lowerRight);
  }

  public static JsonAdapter<VbleFloorImpl> jsonAdapter(Moshi moshi) {
    return new MoshiJsonAdapter(moshi);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<VbleFloorImpl> {
    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<Integer> maasIdAdapter;
    private final JsonAdapter<Map<String, Double>> upperLeftAdapter;
    private final JsonAdapter<Map<String, Double>> lowerRightAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = moshi.adapter(String.class);
      // The int adapter works with a boxed Integer, so maasId is unboxed on read and boxed on
      // write.
      this.maasIdAdapter = moshi.adapter(int.class);
      this.upperLeftAdapter =
          moshi.adapter(Types.newParameterizedType(Map.class, String.class, Double.class));
      this.lowerRightAdapter =
          moshi.adapter(Types.newParameterizedType(Map.class, String.class, Double.class));
    }

    @Override
    public VbleFloorImpl fromJson(JsonReader reader) throws IOException {
      // Keys are matched by exact, case-sensitive name. Unknown keys are skipped, and a repeated
      // key keeps its last value.
      final String _id_ = "id";
      final String _lowerRight_ = "lowerRight";
      final String _maasId_ = "maasId";
      final String _upperLeft_ = "upperLeft";
      // initialize primitives
      int maasId = 0;
      // initialize objects
      String id = null;
      Map<String, Double> upperLeft = null;
      Map<String, Double> lowerRight = null;
      reader.beginObject();
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // Nulls are skipped, leaving maasId at 0 and the other fields null, the same as an absent
        // key. For example, {"id":"a","maasId":null} yields id "a" and maasId 0.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue();
          continue;
        }
        switch (_name) {
          case _id_: {
            id = idAdapter.fromJson(reader);
            break;
          }
          case _lowerRight_: {
            lowerRight = lowerRightAdapter.fromJson(reader);
            break;
          }
          case _maasId_: {
            maasId = maasIdAdapter.fromJson(reader);
            break;
          }
          case _upperLeft_: {
            upperLeft = upperLeftAdapter.fromJson(reader);
            break;
          }
          default: {
            reader.skipValue();
          }
        }
      }
      reader.endObject();
      return new AutoValue_VbleFloorImpl(
          id,
          maasId,
          upperLeft,
          lowerRight);
    }

    @Override
    public void toJson(JsonWriter writer, VbleFloorImpl object) throws IOException {
      // Keys are written in a fixed order that differs from the case order in fromJson. This does
      // not affect parsing, because fromJson matches by name.
      writer.beginObject();
      writer.name("id");
      idAdapter.toJson(writer, object.id());
      writer.name("maasId");
      maasIdAdapter.toJson(writer, object.maasId());
      writer.name("upperLeft");
      upperLeftAdapter.toJson(writer, object.upperLeft());
      writer.name("lowerRight");
      lowerRightAdapter.toJson(writer, object.lowerRight());
      writer.endObject();
    }
  }
}
