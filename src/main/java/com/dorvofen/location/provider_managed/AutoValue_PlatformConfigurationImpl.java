/*
 * Reads and writes PlatformConfigurationImpl as one flat JSON object through Moshi: fifteen
 * numeric settings plus a list of BeaconImpl. jsonAdapter hands back a MoshiJsonAdapter whose
 * constructor resolves a sub-adapter for each field. fromJson scans keys in any order into
 * defaulted locals and passes them positionally to the AutoValue_PlatformConfigurationImpl
 * constructor, and toJson writes every key in declaration order. No range or ordering check links
 * the settings, so a walk threshold minimum above its maximum is accepted as is.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

final class AutoValue_PlatformConfigurationImpl extends $AutoValue_PlatformConfigurationImpl {
  /**
   * Takes the values in the order in which fromJson gathers them and forwards them unchanged to
   * the superclass constructor.
   */
  AutoValue_PlatformConfigurationImpl(
      int markovNumReadings,
      double markovReadingInterval,
      double markovWalkThresholdMin,
      double markovWalkThresholdMax,
      int markovMaxQueueSize,
      double markovComputedSpeedLinearValue1,
      double markovComputedSpeedLinearValue2,
      int beaconBlackoutDurationWhenLostTop,
      int beaconMinToEnterFloor,
      int beaconMinToStayOnFloor,
      int beaconMaxSampleAgeWalking,
      int beaconMaxSampleAgeStationary,
      int beaconMinSamplesToCalculateWalking,
      int beaconMinSamplesToCalculateStationary,
      int cameraHeight,
      List<BeaconImpl> beaconFamilies) {
    super(
        markovNumReadings,
        markovReadingInterval,
        markovWalkThresholdMin,
        markovWalkThresholdMax,
        markovMaxQueueSize,
        markovComputedSpeedLinearValue1,
        markovComputedSpeedLinearValue2,
        beaconBlackoutDurationWhenLostTop,
        beaconMinToEnterFloor,
        beaconMinToStayOnFloor,
        beaconMaxSampleAgeWalking,
        beaconMaxSampleAgeStationary,
        beaconMinSamplesToCalculateWalking,
        beaconMinSamplesToCalculateStationary,
        cameraHeight,
        beaconFamilies);
  }

  /**
   * Each call builds a fresh adapter that resolves its sub-adapters from the given Moshi; nothing
   * is shared between calls.
   */
  public static JsonAdapter<PlatformConfigurationImpl> jsonAdapter(Moshi moshi) {
    return new MoshiJsonAdapter(moshi);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<PlatformConfigurationImpl> {
    /**
     * Field types use boxed Integer and Double because JsonAdapter needs a reference type; the
     * constructor fills them from int.class and double.class.
     */
    private final JsonAdapter<Integer> markovNumReadingsAdapter;
    private final JsonAdapter<Double> markovReadingIntervalAdapter;
    private final JsonAdapter<Double> markovWalkThresholdMinAdapter;
    private final JsonAdapter<Double> markovWalkThresholdMaxAdapter;
    private final JsonAdapter<Integer> markovMaxQueueSizeAdapter;
    private final JsonAdapter<Double> markovComputedSpeedLinearValue1Adapter;
    private final JsonAdapter<Double> markovComputedSpeedLinearValue2Adapter;
    private final JsonAdapter<Integer> beaconBlackoutDurationWhenLostTopAdapter;
    private final JsonAdapter<Integer> beaconMinToEnterFloorAdapter;
    private final JsonAdapter<Integer> beaconMinToStayOnFloorAdapter;
    private final JsonAdapter<Integer> beaconMaxSampleAgeWalkingAdapter;
    private final JsonAdapter<Integer> beaconMaxSampleAgeStationaryAdapter;
    private final JsonAdapter<Integer> beaconMinSamplesToCalculateWalkingAdapter;
    private final JsonAdapter<Integer> beaconMinSamplesToCalculateStationaryAdapter;
    private final JsonAdapter<Integer> cameraHeightAdapter;
    private final JsonAdapter<List<BeaconImpl>> beaconFamiliesAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Sub-adapters are looked up once here, so each fromJson or toJson call only delegates and
      // does no lookup of its own.
      this.markovNumReadingsAdapter = moshi.adapter(int.class);
      this.markovReadingIntervalAdapter = moshi.adapter(double.class);
      this.markovWalkThresholdMinAdapter = moshi.adapter(double.class);
      this.markovWalkThresholdMaxAdapter = moshi.adapter(double.class);
      this.markovMaxQueueSizeAdapter = moshi.adapter(int.class);
      this.markovComputedSpeedLinearValue1Adapter = moshi.adapter(double.class);
      this.markovComputedSpeedLinearValue2Adapter = moshi.adapter(double.class);
      this.beaconBlackoutDurationWhenLostTopAdapter = moshi.adapter(int.class);
      this.beaconMinToEnterFloorAdapter = moshi.adapter(int.class);
      this.beaconMinToStayOnFloorAdapter = moshi.adapter(int.class);
      this.beaconMaxSampleAgeWalkingAdapter = moshi.adapter(int.class);
      this.beaconMaxSampleAgeStationaryAdapter = moshi.adapter(int.class);
      this.beaconMinSamplesToCalculateWalkingAdapter = moshi.adapter(int.class);
      this.beaconMinSamplesToCalculateStationaryAdapter = moshi.adapter(int.class);
      this.cameraHeightAdapter = moshi.adapter(int.class);
      // The list adapter reads a JSON array and passes each element to the adapter Moshi resolves
      // for BeaconImpl.
      this.beaconFamiliesAdapter = moshi.adapter(
          Types.newParameterizedType(List.class, BeaconImpl.class));
    }

    @Override public PlatformConfigurationImpl fromJson(JsonReader reader) throws IOException {
      // Locals start at 0, or null for the list, and a key that never appears leaves that value in
      // the result: an empty object {} gives fifteen zeros and a null beaconFamilies.
      int markovNumReadings = 0;
      double markovReadingInterval = 0;
      double markovWalkThresholdMin = 0;
      double markovWalkThresholdMax = 0;
      int markovMaxQueueSize = 0;
      double markovComputedSpeedLinearValue1 = 0;
      double markovComputedSpeedLinearValue2 = 0;
      int beaconBlackoutDurationWhenLostTop = 0;
      int beaconMinToEnterFloor = 0;
      int beaconMinToStayOnFloor = 0;
      int beaconMaxSampleAgeWalking = 0;
      int beaconMaxSampleAgeStationary = 0;
      int beaconMinSamplesToCalculateWalking = 0;
      int beaconMinSamplesToCalculateStationary = 0;
      int cameraHeight = 0;
      List<BeaconImpl> beaconFamilies = null;
      reader.beginObject();
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A JSON null is dropped before dispatch: "cameraHeight": null yields 0, the same as
        // leaving the key out or writing 0.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue();
          continue;
        }
        // Names match exactly and by case, so "CameraHeight" reaches the default branch and is
        // discarded.
        switch (_name) {
          case "markovNumReadings": {
            // The Integer returned by the sub-adapter is unboxed into the int local.
            markovNumReadings = markovNumReadingsAdapter.fromJson(reader);
            break;
          }
          case "markovReadingInterval": {
            // A whole-number JSON value is accepted for a double setting, so 2 is stored as 2.0.
            markovReadingInterval = markovReadingIntervalAdapter.fromJson(reader);
            break;
          }
          case "markovWalkThresholdMin": {
            markovWalkThresholdMin = markovWalkThresholdMinAdapter.fromJson(reader);
            break;
          }
          case "markovWalkThresholdMax": {
            markovWalkThresholdMax = markovWalkThresholdMaxAdapter.fromJson(reader);
            break;
          }
          case "markovMaxQueueSize": {
            markovMaxQueueSize = markovMaxQueueSizeAdapter.fromJson(reader);
            break;
          }
          // The two linear values are read separately; this class never combines them.
          case "markovComputedSpeedLinearValue1": {
            markovComputedSpeedLinearValue1 = markovComputedSpeedLinearValue1Adapter.fromJson(reader);
            break;
          }
          case "markovComputedSpeedLinearValue2": {
            markovComputedSpeedLinearValue2 = markovComputedSpeedLinearValue2Adapter.fromJson(reader);
            break;
          }
          case "beaconBlackoutDurationWhenLostTop": {
            beaconBlackoutDurationWhenLostTop = beaconBlackoutDurationWhenLostTopAdapter.fromJson(reader);
            break;
          }
          case "beaconMinToEnterFloor": {
            beaconMinToEnterFloor = beaconMinToEnterFloorAdapter.fromJson(reader);
            break;
          }
          case "beaconMinToStayOnFloor": {
            beaconMinToStayOnFloor = beaconMinToStayOnFloorAdapter.fromJson(reader);
            break;
          }
          case "beaconMaxSampleAgeWalking": {
            beaconMaxSampleAgeWalking = beaconMaxSampleAgeWalkingAdapter.fromJson(reader);
            break;
          }
          case "beaconMaxSampleAgeStationary": {
            beaconMaxSampleAgeStationary = beaconMaxSampleAgeStationaryAdapter.fromJson(reader);
            break;
          }
          case "beaconMinSamplesToCalculateWalking": {
            beaconMinSamplesToCalculateWalking = beaconMinSamplesToCalculateWalkingAdapter.fromJson(reader);
            break;
          }
          case "beaconMinSamplesToCalculateStationary": {
            beaconMinSamplesToCalculateStationary = beaconMinSamplesToCalculateStationaryAdapter.fromJson(reader);
            break;
          }
          case "cameraHeight": {
            cameraHeight = cameraHeightAdapter.fromJson(reader);
            break;
          }
          case "beaconFamilies": {
            // The list is kept as the adapter returns it; its size and elements are not checked
            // here.
            beaconFamilies = beaconFamiliesAdapter.fromJson(reader);
            break;
          }
          // Keys outside this set are skipped with their whole value, so extra fields in the input
          // do not cause a failure.
          default: reader.skipValue();
        }
      }
      // Reached only after hasNext reports no more names; consuming the closing brace lets the
      // reader continue with whatever follows.
      reader.endObject();
      // Arguments are positional and must follow the constructor's parameter order; ten are int
      // and five double, so swapping two of the same type would compile and go unnoticed.
      return new AutoValue_PlatformConfigurationImpl(markovNumReadings, markovReadingInterval, markovWalkThresholdMin, markovWalkThresholdMax, markovMaxQueueSize, markovComputedSpeedLinearValue1, markovComputedSpeedLinearValue2, beaconBlackoutDurationWhenLostTop, beaconMinToEnterFloor, beaconMinToStayOnFloor, beaconMaxSampleAgeWalking, beaconMaxSampleAgeStationary, beaconMinSamplesToCalculateWalking, beaconMinSamplesToCalculateStationary, cameraHeight, beaconFamilies);
    }

    /**
     * Writes all sixteen keys, using exactly the names fromJson matches, so no written field is
     * dropped as unknown when read back.
     */
    @Override public void toJson(JsonWriter writer, PlatformConfigurationImpl object)
        throws IOException {
      // object must be non-null; its accessors are called directly without a check.
      writer.beginObject();
      // The markov settings come first, ints and doubles mixed, each through the adapter chosen
      // for its own type.
      writer.name("markovNumReadings");
      markovNumReadingsAdapter.toJson(writer, object.markovNumReadings());
      writer.name("markovReadingInterval");
      markovReadingIntervalAdapter.toJson(writer, object.markovReadingInterval());
      writer.name("markovWalkThresholdMin");
      markovWalkThresholdMinAdapter.toJson(writer, object.markovWalkThresholdMin());
      writer.name("markovWalkThresholdMax");
      markovWalkThresholdMaxAdapter.toJson(writer, object.markovWalkThresholdMax());
      writer.name("markovMaxQueueSize");
      markovMaxQueueSizeAdapter.toJson(writer, object.markovMaxQueueSize());
      writer.name("markovComputedSpeedLinearValue1");
      markovComputedSpeedLinearValue1Adapter.toJson(writer, object.markovComputedSpeedLinearValue1());
      writer.name("markovComputedSpeedLinearValue2");
      markovComputedSpeedLinearValue2Adapter.toJson(writer, object.markovComputedSpeedLinearValue2());
      // Next come the seven beacon settings, all written as JSON integers.
      writer.name("beaconBlackoutDurationWhenLostTop");
      beaconBlackoutDurationWhenLostTopAdapter.toJson(writer, object.beaconBlackoutDurationWhenLostTop());
      writer.name("beaconMinToEnterFloor");
      beaconMinToEnterFloorAdapter.toJson(writer, object.beaconMinToEnterFloor());
      writer.name("beaconMinToStayOnFloor");
      beaconMinToStayOnFloorAdapter.toJson(writer, object.beaconMinToStayOnFloor());
      writer.name("beaconMaxSampleAgeWalking");
      beaconMaxSampleAgeWalkingAdapter.toJson(writer, object.beaconMaxSampleAgeWalking());
      writer.name("beaconMaxSampleAgeStationary");
      beaconMaxSampleAgeStationaryAdapter.toJson(writer, object.beaconMaxSampleAgeStationary());
      writer.name("beaconMinSamplesToCalculateWalking");
      beaconMinSamplesToCalculateWalkingAdapter.toJson(writer, object.beaconMinSamplesToCalculateWalking());
      writer.name("beaconMinSamplesToCalculateStationary");
      beaconMinSamplesToCalculateStationaryAdapter.toJson(writer, object.beaconMinSamplesToCalculateStationary());
      writer.name("cameraHeight");
      cameraHeightAdapter.toJson(writer, object.cameraHeight());
      // The list comes last; its elements are written by the adapter Moshi provides for
      // BeaconImpl.
      writer.name("beaconFamilies");
      beaconFamiliesAdapter.toJson(writer, object.beaconFamilies());
      writer.endObject();
    }
  }
}
