/*
 * Holds a single confidenceFactor value and reads and writes it as a one-field JSON object through
 * a nested Moshi adapter.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/**
 * AutoValue: BleImpl
 */
final class AutoValue_BleImpl extends $AutoValue_BleImpl {

  AutoValue_BleImpl(
      double confidenceFactor) {
    super(confidenceFactor);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<BleImpl> {
    private final JsonAdapter<Double> confidenceFactorAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.confidenceFactorAdapter = moshi.adapter(double.class);
    }

    @Override
    public void toJson(JsonWriter jsonWriter, BleImpl object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("confidenceFactor");
      confidenceFactorAdapter.toJson(jsonWriter, object.confidenceFactor());
      jsonWriter.endObject();
    }

    @Override
    public BleImpl fromJson(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // Stays 0 if the key is missing or its value is null.
      double confidenceFactor = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null is skipped rather than passed to the double adapter, which leaves the
        // default of 0.
        if (jsonReader.peek() == JsonReader.Token.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "confidenceFactor": {
            confidenceFactor = confidenceFactorAdapter.fromJson(jsonReader);
            break;
          }
          // Any key other than confidenceFactor is skipped, so extra fields do not cause a
          // failure.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_BleImpl(
          confidenceFactor);
    }
  }

  /**
   * Entry point used by AutoValueMoshi_JsonAdapterFactory when Moshi asks for a BleImpl adapter.
   */
  public static JsonAdapter<BleImpl> jsonAdapter(Moshi moshi) {
    return new AutoValue_BleImpl.MoshiJsonAdapter(moshi);
  }
}
