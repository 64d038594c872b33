/*
 * Converts FloorImpl values to and from JSON objects through Moshi. It reads the keys "id",
 * "level" and "referencePoints" in any order and writes them back in that order, and the nested
 * value goes through whatever adapter Moshi supplies for ReferencePointsImpl.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

final class AutoValue_FloorImpl extends $AutoValue_FloorImpl {
  AutoValue_FloorImpl(
      int id,
      int level,
      ReferencePointsImpl referencePoints) {
    super(id, level, referencePoints);
  }

  public static JsonAdapter<FloorImpl> jsonAdapter(Moshi moshi) {
    return new MoshiJsonAdapter(moshi);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<FloorImpl> {
    private final JsonAdapter<Integer> idAdapter;
    private final JsonAdapter<Integer> levelAdapter;
    private final JsonAdapter<ReferencePointsImpl> referencePointsAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // int.class selects the primitive int adapter; its Integer result is unboxed when stored in
      // the int locals.
      this.idAdapter = moshi.adapter(int.class);
      this.levelAdapter = moshi.adapter(int.class);
      this.referencePointsAdapter = moshi.adapter(ReferencePointsImpl.class);
    }

    @Override public FloorImpl fromJson(JsonReader reader) throws IOException {
      int id = 0;
      int level = 0;
      ReferencePointsImpl referencePoints = null;
      reader.beginObject();
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A JSON null is skipped and the local keeps its default; for id or level that default is
        // 0, which cannot be told apart from an explicit 0.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue();
          continue;
        }
        switch (_name) {
          case "id": {
            id = idAdapter.fromJson(reader);
            break;
          }
          case "level": {
            level = levelAdapter.fromJson(reader);
            break;
          }
          case "referencePoints": {
            referencePoints = referencePointsAdapter.fromJson(reader);
            break;
          }
          default: reader.skipValue();
        }
      }
      reader.endObject();
      // Missing keys fall through as defaults: an empty object {} yields id 0, level 0 and a null
      // referencePoints.
      return new AutoValue_FloorImpl(id, level, referencePoints);
    }

    /**
     * object must not be null, because its accessors are called without a check.
     */
    @Override public void toJson(JsonWriter writer, FloorImpl object) throws IOException {
      writer.beginObject();
      writer.name("id");
      idAdapter.toJson(writer, object.id());
      writer.name("level");
      levelAdapter.toJson(writer, object.level());
      writer.name("referencePoints");
      referencePointsAdapter.toJson(writer, object.referencePoints());
      writer.endObject();
    }
  }
}
