/*
 * Holds an immutable VBLE configuration (a confidence factor, an SDK key string, a list of
 * VbleFloorImpl floors and an int type) and converts it to and from JSON with Moshi. The adapter's
 * constructor resolves one delegate per property, including a list adapter whose elements are read
 * and written through whatever adapter Moshi supplies for VbleFloorImpl. fromJson fills locals
 * from one JSON object and builds the value. toJson writes the four keys back in a fixed order.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

final class AutoValue_VbleImpl extends $AutoValue_VbleImpl {

  AutoValue_VbleImpl(
      double confidenceFactor,
      String mobileSdkKey,
      List<VbleFloorImpl> floors,
      int type) {
    super(confidenceFactor, mobileSdkKey, floors, type);
  }

  public static JsonAdapter<VbleImpl> jsonAdapter(Moshi moshi) {
    return new MoshiJsonAdapter(moshi);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<VbleImpl> {
    private final JsonAdapter<Double> confidenceFactorAdapter;
    private final JsonAdapter<String> mobileSdkKeyAdapter;
    private final JsonAdapter<List<VbleFloorImpl>> floorsAdapter;
    private final JsonAdapter<Integer> typeAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.confidenceFactorAdapter = moshi.adapter(double.class);
      this.mobileSdkKeyAdapter = moshi.adapter(String.class);
      // Moshi resolves the element type itself, so the Moshi passed in must be able to supply an
      // adapter for VbleFloorImpl.
      this.floorsAdapter =
          moshi.adapter(Types.newParameterizedType(List.class, VbleFloorImpl.class));
      this.typeAdapter = moshi.adapter(int.class);
    }

    @Override
    public VbleImpl fromJson(JsonReader reader) throws IOException {
      // Keys are matched by exact name. Unknown keys are skipped, and a repeated key keeps its
      // last value.
      final String _confidenceFactor_ = "confidenceFactor";
      final String _floors_ = "floors";
      final String _mobileSdkKey_ = "mobileSdkKey";
      final String _type_ = "type";
      // initialize primitives
      double confidenceFactor = 0d;
      int type = 0;
      // initialize objects
      String mobileSdkKey = null;
      List<VbleFloorImpl> floors = null;
      reader.beginObject();
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // Skipped nulls keep the defaults: 0 for confidenceFactor and type, and null for
        // mobileSdkKey and floors. So "floors":null leaves floors null, not an empty list.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue();
          continue;
        }
        switch (_name) {
          case _confidenceFactor_: {
            confidenceFactor = confidenceFactorAdapter.fromJson(reader);
            break;
          }
          case _floors_: {
            floors = floorsAdapter.fromJson(reader);
            break;
          }
          case _mobileSdkKey_: {
            mobileSdkKey = mobileSdkKeyAdapter.fromJson(reader);
            break;
          }
          case _type_: {
            type = typeAdapter.fromJson(reader);
            break;
          }
          default: {
            reader.skipValue();
          }
        }
      }
      reader.endObject();
      return new AutoValue_VbleImpl(
          confidenceFactor,
          mobileSdkKey,
          floors,
          type);
    }

    @Override
    public void toJson(JsonWriter writer, VbleImpl object) throws IOException {
      // Writes the names in a fixed order that fromJson does not depend on.
      writer.beginObject();
      writer.name("confidenceFactor");
      confidenceFactorAdapter.toJson(writer, object.confidenceFactor());
      writer.name("mobileSdkKey");
      mobileSdkKeyAdapter.toJson(writer, object.mobileSdkKey());
      writer.name("floors");
      floorsAdapter.toJson(writer, object.floors());
      writer.name("type");
      typeAdapter.toJson(writer, object.type());
      writer.endObject();
    }
  }
}
