/*
 * Declares the tuning values the building configuration carries for the positioning algorithm,
 * plus the beaconFamilies list, each bound through @Json to the JSON key of the same name.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.List;

@AutoMoshi
public interface PlatformConfiguration {

    /**
     * JsonFileGenerator.generateCustomConfig serializes this configuration, then overwrites only
     * the keys already present in that JSON with hardware.json values. These key names are
     * therefore the ones a hardware override must use to take effect.
     */
    @Json(name = "beaconMinSamplesToCalculateWalking") int beaconMinSamplesToCalculateWalking();

    @Json(name = "beaconMinSamplesToCalculateStationary") int beaconMinSamplesToCalculateStationary();

    @Json(name = "beaconMaxSampleAgeWalking") int beaconMaxSampleAgeWalking();

    @Json(name = "beaconMaxSampleAgeStationary") int beaconMaxSampleAgeStationary();

    @Json(name = "beaconMinToStayOnFloor") int beaconMinToStayOnFloor();

    @Json(name = "markovReadingInterval")  double markovReadingInterval();

    @Json(name = "markovNumReadings") int markovNumReadings();

    @Json(name = "markovWalkThresholdMin") double markovWalkThresholdMin();

    @Json(name = "markovWalkThresholdMax") double markovWalkThresholdMax();

    @Json(name = "markovMaxQueueSize") int markovMaxQueueSize();

    @Json(name = "markovComputedSpeedLinearValue1") double markovComputedSpeedLinearValue1();

    @Json(name = "markovComputedSpeedLinearValue2") double markovComputedSpeedLinearValue2();

    @Json(name = "beaconBlackoutDurationWhenLostTop") int beaconBlackoutDurationWhenLostTop();

    @Json(name = "beaconMinToEnterFloor") int beaconMinToEnterFloor();

    @Json(name = "cameraHeight") int cameraHeight();

    @Json(name = "beaconFamilies") List<BeaconImpl> beaconFamilies();
}
