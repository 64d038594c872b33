package com.galtanor.obfuscated;

/**
 * What the heading filters read: which sensors to use, the gyro bias, and when to report.
 */
public interface HeadingSettings {

    /**
     * HeadingFilterFactory does not read this. It chooses by the compass flag and the place.
     */
    boolean isGyroEnabled();

    boolean isCompassEnabled();

    boolean isGyroCorrectionEnabled();

    /** The gyro bias to take off each sample when the correction is enabled. */
    GyroBias getGyroCorrection();

    /** The span of the sliding distance window. */
    double getDistanceWindowSeconds();

    /** A heading is reported at least this often... */
    double getHeadingReportIntervalSeconds();

    /** ...or as soon as it has turned by this many radians. */
    double getHeadingReportThreshold();
}
