/*
 * Holds nine beacon tuning values and converts them to and from JSON through a nested Moshi
 * adapter. The adapter writes every field under its accessor name. It reads fields in any order,
 * skips unknown keys and explicit nulls, and leaves missing strings null and missing numbers zero.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/**
 * AutoValue: BeaconImpl
 */
final class AutoValue_BeaconImpl extends $AutoValue_BeaconImpl {

  /**
   * Passes every value unchanged to the superclass, which holds the fields and accessors.
   */
  AutoValue_BeaconImpl(
      String description,
      String uuid,
      int beaconPortalPowerNearby,
      int beaconPortalPowerDelta,
      int minBeaconPower,
      int maxBeaconPowerStdDev,
      double minBeaconSamplesPerSecond,
      double maxBeaconSampleBad,
      int attenuation) {
    super(
        description,
        uuid,
        beaconPortalPowerNearby,
        beaconPortalPowerDelta,
        minBeaconPower,
        maxBeaconPowerStdDev,
        minBeaconSamplesPerSecond,
        maxBeaconSampleBad,
        attenuation);
  }

  /**
   * Gets one delegate adapter per property from Moshi, once, in the constructor, and reuses them
   * for every read and write.
   */
  public static final class MoshiJsonAdapter extends JsonAdapter<BeaconImpl> {
    private final JsonAdapter<String> descriptionAdapter;
    private final JsonAdapter<String> uuidAdapter;
    private final JsonAdapter<Integer> beaconPortalPowerNearbyAdapter;
    private final JsonAdapter<Integer> beaconPortalPowerDeltaAdapter;
    private final JsonAdapter<Integer> minBeaconPowerAdapter;
    private final JsonAdapter<Integer> maxBeaconPowerStdDevAdapter;
    private final JsonAdapter<Double> minBeaconSamplesPerSecondAdapter;
    private final JsonAdapter<Double> maxBeaconSampleBadAdapter;
    private final JsonAdapter<Integer> attenuationAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.descriptionAdapter = moshi.adapter(String.class);
      this.uuidAdapter = moshi.adapter(String.class);
      // The int.class adapter yields a boxed Integer, which is unboxed into the local ints in
      // fromJson.
      this.beaconPortalPowerNearbyAdapter = moshi.adapter(int.class);
      this.beaconPortalPowerDeltaAdapter = moshi.adapter(int.class);
      this.minBeaconPowerAdapter = moshi.adapter(int.class);
      this.maxBeaconPowerStdDevAdapter = moshi.adapter(int.class);
      this.minBeaconSamplesPerSecondAdapter = moshi.adapter(double.class);
      this.maxBeaconSampleBadAdapter = moshi.adapter(double.class);
      this.attenuationAdapter = moshi.adapter(int.class);
    }

    @Override
    public void toJson(JsonWriter jsonWriter, BeaconImpl object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("description");
      descriptionAdapter.toJson(jsonWriter, object.description());
      jsonWriter.name("uuid");
      uuidAdapter.toJson(jsonWriter, object.uuid());
      jsonWriter.name("beaconPortalPowerNearby");
      beaconPortalPowerNearbyAdapter.toJson(jsonWriter, object.beaconPortalPowerNearby());
      jsonWriter.name("beaconPortalPowerDelta");
      beaconPortalPowerDeltaAdapter.toJson(jsonWriter, object.beaconPortalPowerDelta());
      jsonWriter.name("minBeaconPower");
      minBeaconPowerAdapter.toJson(jsonWriter, object.minBeaconPower());
      jsonWriter.name("maxBeaconPowerStdDev");
      maxBeaconPowerStdDevAdapter.toJson(jsonWriter, object.maxBeaconPowerStdDev());
      jsonWriter.name("minBeaconSamplesPerSecond");
      minBeaconSamplesPerSecondAdapter.toJson(jsonWriter, object.minBeaconSamplesPerSecond());
      jsonWriter.name("maxBeaconSampleBad");
      maxBeaconSampleBadAdapter.toJson(jsonWriter, object.maxBeaconSampleBad());
      jsonWriter.name("attenuation");
      attenuationAdapter.toJson(jsonWriter, object.attenuation());
      jsonWriter.endObject();
    }

    @Override
    public BeaconImpl fromJson(JsonReader jsonReader) throws IOException {
      // Locals start at null or zero, so any property absent from the input keeps that default in
      // the built object.
      jsonReader.beginObject();
      String description = null;
      String uuid = null;
      int beaconPortalPowerNearby = 0;
      int beaconPortalPowerDelta = 0;
      int minBeaconPower = 0;
      int maxBeaconPowerStdDev = 0;
      double minBeaconSamplesPerSecond = 0;
      double maxBeaconSampleBad = 0;
      int attenuation = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null is skipped before the delegate runs. For example, {"attenuation":
        // null} gives attenuation 0 instead of unboxing a null Integer.
        if (jsonReader.peek() == JsonReader.Token.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // If a key appears twice, the later value overwrites the earlier one.
        switch (_name) {
          case "description": {
            description = descriptionAdapter.fromJson(jsonReader);
            break;
          }
          case "uuid": {
            uuid = uuidAdapter.fromJson(jsonReader);
            break;
          }
          case "beaconPortalPowerNearby": {
            beaconPortalPowerNearby = beaconPortalPowerNearbyAdapter.fromJson(jsonReader);
            break;
          }
          case "beaconPortalPowerDelta": {
            beaconPortalPowerDelta = beaconPortalPowerDeltaAdapter.fromJson(jsonReader);
            break;
          }
          case "minBeaconPower": {
            minBeaconPower = minBeaconPowerAdapter.fromJson(jsonReader);
            break;
          }
          case "maxBeaconPowerStdDev": {
            maxBeaconPowerStdDev = maxBeaconPowerStdDevAdapter.fromJson(jsonReader);
            break;
          }
          case "minBeaconSamplesPerSecond": {
            minBeaconSamplesPerSecond = minBeaconSamplesPerSecondAdapter.fromJson(jsonReader);
            break;
          }
          case "maxBeaconSampleBad": {
            maxBeaconSampleBad = maxBeaconSampleBadAdapter.fromJson(jsonReader);
            break;
          }
          case "attenuation": {
            attenuation = attenuationAdapter.fromJson(jsonReader);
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
      return new AutoValue_BeaconImpl(
          description,
          uuid,
          beaconPortalPowerNearby,
          beaconPortalPowerDelta,
          minBeaconPower,
          maxBeaconPowerStdDev,
          minBeaconSamplesPerSecond,
          maxBeaconSampleBad,
          attenuation);
    }
  }

  /**
   * Entry point used by AutoValueMoshi_JsonAdapterFactory when Moshi asks for a BeaconImpl
   * adapter.
   */
  public static JsonAdapter<BeaconImpl> jsonAdapter(Moshi moshi) {
    return new AutoValue_BeaconImpl.MoshiJsonAdapter(moshi);
  }
}
