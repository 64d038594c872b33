/*
 * Holds a building's identity, its platform configuration, its floors and three optional provider
 * configs, and converts them to and from JSON through a nested Moshi adapter. Two JSON names
 * differ from the property names: "id" maps to buildingId and "streetAddress" maps to address.
 * Nested objects and the floor list are delegated to adapters obtained from Moshi. The three
 * provider configs are written only when they are non-null.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

/**
 * AutoValue: BuildingImpl
 */
final class AutoValue_BuildingImpl extends $AutoValue_BuildingImpl {

  AutoValue_BuildingImpl(
      String buildingId,
      String name,
      String address,
      PlatformConfigurationImpl android,
      List<FloorImpl> floors,
      SenionImpl senionConfig,
      VbleImpl vbleConfig,
      CMXImpl cmxConfig) {
    // Passes every value unchanged to the superclass, which holds the fields and accessors.
    super(
        buildingId,
        name,
        address,
        android,
        floors,
        senionConfig,
        vbleConfig,
        cmxConfig);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<BuildingImpl> {
    private final JsonAdapter<String> buildingIdAdapter;
    private final JsonAdapter<String> nameAdapter;
    private final JsonAdapter<String> addressAdapter;
    private final JsonAdapter<PlatformConfigurationImpl> androidAdapter;
    private final JsonAdapter<List<FloorImpl>> floorsAdapter;
    private final JsonAdapter<SenionImpl> senionConfigAdapter;
    private final JsonAdapter<VbleImpl> vbleConfigAdapter;
    private final JsonAdapter<CMXImpl> cmxConfigAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.buildingIdAdapter = moshi.adapter(String.class);
      this.nameAdapter = moshi.adapter(String.class);
      this.addressAdapter = moshi.adapter(String.class);
      this.androidAdapter = moshi.adapter(PlatformConfigurationImpl.class);
      // Builds the List<FloorImpl> type, so Moshi supplies a list adapter that delegates each
      // element to the FloorImpl adapter.
      this.floorsAdapter = moshi.adapter(Types.newParameterizedType(List.class, FloorImpl.class));
      this.senionConfigAdapter = moshi.adapter(SenionImpl.class);
      this.vbleConfigAdapter = moshi.adapter(VbleImpl.class);
      this.cmxConfigAdapter = moshi.adapter(CMXImpl.class);
    }

    @Override
    public void toJson(JsonWriter jsonWriter, BuildingImpl object) throws IOException {
      jsonWriter.beginObject();
      // The JSON key is "id", not "buildingId", and fromJson reads the same key back.
      jsonWriter.name("id");
      buildingIdAdapter.toJson(jsonWriter, object.buildingId());
      jsonWriter.name("name");
      nameAdapter.toJson(jsonWriter, object.name());
      // The address property is stored under "streetAddress", and fromJson reads the same key
      // back.
      jsonWriter.name("streetAddress");
      addressAdapter.toJson(jsonWriter, object.address());
      jsonWriter.name("android");
      androidAdapter.toJson(jsonWriter, object.android());
      jsonWriter.name("floors");
      floorsAdapter.toJson(jsonWriter, object.floors());
      // Each provider config is left out entirely when null, so a building with none of them
      // produces no senionConfig, vbleConfig or cmxConfig keys.
      if (object.senionConfig() != null) {
        jsonWriter.name("senionConfig");
        senionConfigAdapter.toJson(jsonWriter, object.senionConfig());
      }
      if (object.vbleConfig() != null) {
        jsonWriter.name("vbleConfig");
        vbleConfigAdapter.toJson(jsonWriter, object.vbleConfig());
      }
      if (object.cmxConfig() != null) {
        jsonWriter.name("cmxConfig");
        cmxConfigAdapter.toJson(jsonWriter, object.cmxConfig());
      }
      jsonWriter.endObject();
    }

    @Override
    public BuildingImpl fromJson(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // Every property starts as null, so any key absent from the input stays null in the built
      // object.
      String buildingId = null;
      String name = null;
      String address = null;
      PlatformConfigurationImpl android = null;
      List<FloorImpl> floors = null;
      SenionImpl senionConfig = null;
      VbleImpl vbleConfig = null;
      CMXImpl cmxConfig = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null is skipped, which leaves the property at its null default.
        if (jsonReader.peek() == JsonReader.Token.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "id": {
            buildingId = buildingIdAdapter.fromJson(jsonReader);
            break;
          }
          case "name": {
            name = nameAdapter.fromJson(jsonReader);
            break;
          }
          case "streetAddress": {
            address = addressAdapter.fromJson(jsonReader);
            break;
          }
          case "android": {
            android = androidAdapter.fromJson(jsonReader);
            break;
          }
          case "floors": {
            floors = floorsAdapter.fromJson(jsonReader);
            break;
          }
          case "senionConfig": {
            senionConfig = senionConfigAdapter.fromJson(jsonReader);
            break;
          }
          case "vbleConfig": {
            vbleConfig = vbleConfigAdapter.fromJson(jsonReader);
            break;
          }
          case "cmxConfig": {
            cmxConfig = cmxConfigAdapter.fromJson(jsonReader);
            break;
          }
          // Unknown keys are consumed and ignored, so extra fields in the input do not cause a
          // failure.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_BuildingImpl(
          buildingId,
          name,
          address,
          android,
          floors,
          senionConfig,
          vbleConfig,
          cmxConfig);
    }
  }

  /**
   * Entry point used by AutoValueMoshi_JsonAdapterFactory when Moshi asks for a BuildingImpl
   * adapter.
   */
  public static JsonAdapter<BuildingImpl> jsonAdapter(Moshi moshi) {
    return new AutoValue_BuildingImpl.MoshiJsonAdapter(moshi);
  }
}
