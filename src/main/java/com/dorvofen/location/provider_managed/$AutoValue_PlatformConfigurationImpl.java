/*
 * Holds one immutable set of tuning values: Markov reading, queue, walk-threshold and speed
 * settings, beacon floor and sample limits, a camera height and a list of BeaconImpl families. The
 * constructor takes all sixteen values in declaration order, rejects only a null list, and stores
 * each as given; the accessors return the stored values unchanged and carry Moshi @Json names
 * equal to their Java names. equals, hashCode and toString all walk the same sixteen values in the
 * same order, so two instances holding equal values compare equal and hash alike.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * Abstract, so instances only come from a concrete subclass; it supplies
 * PlatformConfigurationImpl's accessors with final fields set once in the constructor.
 */
abstract class $AutoValue_PlatformConfigurationImpl extends PlatformConfigurationImpl {

  private final int markovNumReadings;
  private final double markovReadingInterval;
  private final double markovWalkThresholdMin;
  private final double markovWalkThresholdMax;
  private final int markovMaxQueueSize;
  private final double markovComputedSpeedLinearValue1;
  private final double markovComputedSpeedLinearValue2;
  private final int beaconBlackoutDurationWhenLostTop;
  private final int beaconMinToEnterFloor;
  private final int beaconMinToStayOnFloor;
  private final int beaconMaxSampleAgeWalking;
  private final int beaconMaxSampleAgeStationary;
  private final int beaconMinSamplesToCalculateWalking;
  private final int beaconMinSamplesToCalculateStationary;
  private final int cameraHeight;
  /**
   * The only reference-typed field, and so the only one the constructor can and does null-check;
   * it may still be empty.
   */
  private final List<BeaconImpl> beaconFamilies;

  /**
   * Fifteen of the parameters are int or double, so passing two of them in the wrong order still
   * compiles; callers must keep exactly this order.
   */
  $AutoValue_PlatformConfigurationImpl(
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
    this.markovNumReadings = markovNumReadings;
    this.markovReadingInterval = markovReadingInterval;
    this.markovWalkThresholdMin = markovWalkThresholdMin;
    this.markovWalkThresholdMax = markovWalkThresholdMax;
    this.markovMaxQueueSize = markovMaxQueueSize;
    this.markovComputedSpeedLinearValue1 = markovComputedSpeedLinearValue1;
    this.markovComputedSpeedLinearValue2 = markovComputedSpeedLinearValue2;
    this.beaconBlackoutDurationWhenLostTop = beaconBlackoutDurationWhenLostTop;
    this.beaconMinToEnterFloor = beaconMinToEnterFloor;
    this.beaconMinToStayOnFloor = beaconMinToStayOnFloor;
    this.beaconMaxSampleAgeWalking = beaconMaxSampleAgeWalking;
    this.beaconMaxSampleAgeStationary = beaconMaxSampleAgeStationary;
    this.beaconMinSamplesToCalculateWalking = beaconMinSamplesToCalculateWalking;
    this.beaconMinSamplesToCalculateStationary = beaconMinSamplesToCalculateStationary;
    this.cameraHeight = cameraHeight;
    // The null check lets equals and hashCode call beaconFamilies.equals and
    // beaconFamilies.hashCode without a guard; the fields assigned above it do not matter on
    // failure, because the throw leaves no object behind.
    if (beaconFamilies == null) {
      throw new NullPointerException("Null beaconFamilies");
    }
    // The list is kept as passed, not copied, so later changes made through the caller's reference
    // show up in beaconFamilies(), equals and hashCode.
    this.beaconFamilies = beaconFamilies;
  }

  @Override
  @Json(name = "markovNumReadings")
  public int markovNumReadings() {
    return markovNumReadings;
  }

  @Override
  @Json(name = "markovReadingInterval")
  public double markovReadingInterval() {
    return markovReadingInterval;
  }

  @Override
  @Json(name = "markovWalkThresholdMin")
  public double markovWalkThresholdMin() {
    return markovWalkThresholdMin;
  }

  @Override
  @Json(name = "markovWalkThresholdMax")
  public double markovWalkThresholdMax() {
    return markovWalkThresholdMax;
  }

  @Override
  @Json(name = "markovMaxQueueSize")
  public int markovMaxQueueSize() {
    return markovMaxQueueSize;
  }

  @Override
  @Json(name = "markovComputedSpeedLinearValue1")
  public double markovComputedSpeedLinearValue1() {
    return markovComputedSpeedLinearValue1;
  }

  @Override
  @Json(name = "markovComputedSpeedLinearValue2")
  public double markovComputedSpeedLinearValue2() {
    return markovComputedSpeedLinearValue2;
  }

  @Override
  @Json(name = "beaconBlackoutDurationWhenLostTop")
  public int beaconBlackoutDurationWhenLostTop() {
    return beaconBlackoutDurationWhenLostTop;
  }

  @Override
  @Json(name = "beaconMinToEnterFloor")
  public int beaconMinToEnterFloor() {
    return beaconMinToEnterFloor;
  }

  @Override
  @Json(name = "beaconMinToStayOnFloor")
  public int beaconMinToStayOnFloor() {
    return beaconMinToStayOnFloor;
  }

  @Override
  @Json(name = "beaconMaxSampleAgeWalking")
  public int beaconMaxSampleAgeWalking() {
    return beaconMaxSampleAgeWalking;
  }

  @Override
  @Json(name = "beaconMaxSampleAgeStationary")
  public int beaconMaxSampleAgeStationary() {
    return beaconMaxSampleAgeStationary;
  }

  @Override
  @Json(name = "beaconMinSamplesToCalculateWalking")
  public int beaconMinSamplesToCalculateWalking() {
    return beaconMinSamplesToCalculateWalking;
  }

  @Override
  @Json(name = "beaconMinSamplesToCalculateStationary")
  public int beaconMinSamplesToCalculateStationary() {
    return beaconMinSamplesToCalculateStationary;
  }

  @Override
  @Json(name = "cameraHeight")
  public int cameraHeight() {
    return cameraHeight;
  }

  @Override
  @Json(name = "beaconFamilies")
  public List<BeaconImpl> beaconFamilies() {
    return beaconFamilies;
  }

  /**
   * Prints every field as name=value in declaration order under the PlatformConfigurationImpl
   * label; doubles use Java's default number text and the list uses its own toString, which in
   * turn uses BeaconImpl's.
   */
  @Override
  public String toString() {
    return "PlatformConfigurationImpl{"
        + "markovNumReadings=" + markovNumReadings + ", "
        + "markovReadingInterval=" + markovReadingInterval + ", "
        + "markovWalkThresholdMin=" + markovWalkThresholdMin + ", "
        + "markovWalkThresholdMax=" + markovWalkThresholdMax + ", "
        + "markovMaxQueueSize=" + markovMaxQueueSize + ", "
        + "markovComputedSpeedLinearValue1=" + markovComputedSpeedLinearValue1 + ", "
        + "markovComputedSpeedLinearValue2=" + markovComputedSpeedLinearValue2 + ", "
        + "beaconBlackoutDurationWhenLostTop=" + beaconBlackoutDurationWhenLostTop + ", "
        + "beaconMinToEnterFloor=" + beaconMinToEnterFloor + ", "
        + "beaconMinToStayOnFloor=" + beaconMinToStayOnFloor + ", "
        + "beaconMaxSampleAgeWalking=" + beaconMaxSampleAgeWalking + ", "
        + "beaconMaxSampleAgeStationary=" + beaconMaxSampleAgeStationary + ", "
        + "beaconMinSamplesToCalculateWalking=" + beaconMinSamplesToCalculateWalking + ", "
        + "beaconMinSamplesToCalculateStationary=" + beaconMinSamplesToCalculateStationary + ", "
        + "cameraHeight=" + cameraHeight + ", "
        + "beaconFamilies=" + beaconFamilies
        + "}";
  }

  /**
   * Equality is by value over all sixteen fields, consistent with hashCode below.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract parent type and reads the other side through its accessors,
    // so any PlatformConfigurationImpl instance compares by value; null fails instanceof and falls
    // through to false.
    if (o instanceof PlatformConfigurationImpl) {
      PlatformConfigurationImpl that = (PlatformConfigurationImpl) o;
      // Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, the same
      // bits hashCode uses; ints use ==, and the list uses List.equals, which needs the same size
      // and equal elements in the same order; && stops at the first mismatch.
      return (this.markovNumReadings == that.markovNumReadings())
           && (Double.doubleToLongBits(this.markovReadingInterval) == Double.doubleToLongBits(that.markovReadingInterval()))
           && (Double.doubleToLongBits(this.markovWalkThresholdMin) == Double.doubleToLongBits(that.markovWalkThresholdMin()))
           && (Double.doubleToLongBits(this.markovWalkThresholdMax) == Double.doubleToLongBits(that.markovWalkThresholdMax()))
           && (this.markovMaxQueueSize == that.markovMaxQueueSize())
           && (Double.doubleToLongBits(this.markovComputedSpeedLinearValue1) == Double.doubleToLongBits(that.markovComputedSpeedLinearValue1()))
           && (Double.doubleToLongBits(this.markovComputedSpeedLinearValue2) == Double.doubleToLongBits(that.markovComputedSpeedLinearValue2()))
           && (this.beaconBlackoutDurationWhenLostTop == that.beaconBlackoutDurationWhenLostTop())
           && (this.beaconMinToEnterFloor == that.beaconMinToEnterFloor())
           && (this.beaconMinToStayOnFloor == that.beaconMinToStayOnFloor())
           && (this.beaconMaxSampleAgeWalking == that.beaconMaxSampleAgeWalking())
           && (this.beaconMaxSampleAgeStationary == that.beaconMaxSampleAgeStationary())
           && (this.beaconMinSamplesToCalculateWalking == that.beaconMinSamplesToCalculateWalking())
           && (this.beaconMinSamplesToCalculateStationary == that.beaconMinSamplesToCalculateStationary())
           && (this.cameraHeight == that.cameraHeight())
           && (this.beaconFamilies.equals(that.beaconFamilies()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and multiplies by 1000003 before mixing in each field, so a field's position
    // counts: swapping two equal-typed values changes the hash. Overflow simply wraps as int
    // arithmetic.
    int h = 1;
    h *= 1000003;
    h ^= this.markovNumReadings;
    h *= 1000003;
    // The 64-bit pattern is folded by xoring its high 32 bits into the low 32 and truncating; for
    // 1.0 the bits are 0x3FF0000000000000, giving 0x3FF00000 xor 0 = 0x3FF00000, the same as
    // Double.hashCode.
    h ^= (int) ((Double.doubleToLongBits(this.markovReadingInterval) >>> 32) ^ Double.doubleToLongBits(this.markovReadingInterval));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.markovWalkThresholdMin) >>> 32) ^ Double.doubleToLongBits(this.markovWalkThresholdMin));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.markovWalkThresholdMax) >>> 32) ^ Double.doubleToLongBits(this.markovWalkThresholdMax));
    h *= 1000003;
    h ^= this.markovMaxQueueSize;
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.markovComputedSpeedLinearValue1) >>> 32) ^ Double.doubleToLongBits(this.markovComputedSpeedLinearValue1));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.markovComputedSpeedLinearValue2) >>> 32) ^ Double.doubleToLongBits(this.markovComputedSpeedLinearValue2));
    h *= 1000003;
    h ^= this.beaconBlackoutDurationWhenLostTop;
    h *= 1000003;
    h ^= this.beaconMinToEnterFloor;
    h *= 1000003;
    h ^= this.beaconMinToStayOnFloor;
    h *= 1000003;
    h ^= this.beaconMaxSampleAgeWalking;
    h *= 1000003;
    h ^= this.beaconMaxSampleAgeStationary;
    h *= 1000003;
    h ^= this.beaconMinSamplesToCalculateWalking;
    h *= 1000003;
    h ^= this.beaconMinSamplesToCalculateStationary;
    h *= 1000003;
    h ^= this.cameraHeight;
    h *= 1000003;
    // List.hashCode depends on element order and on each BeaconImpl's hashCode, matching how
    // equals compares the list.
    h ^= this.beaconFamilies.hashCode();
    return h;
  }
}
