package com.galtanor.obfuscated;

import java.util.List;

/**
 * A group of detections of one sensor type with a shared log time.
 */
public interface DetectionSet {

  /**
   * It returns the detection-element with the index.
   * @return detection object
   */
  Detection getDetection(int i);
  List<? extends Detection> getDetections();

  /**
   * Type of detections element
   */
  SensorType getSensorType();

  /**
   * This indicates whether are no detection elements
   * @return Returns <code>true</code> when there are 0 detection elements
   */
  boolean isEmpty();

  /**
   * This indicates if detectionSet is a complete one.
   */
  boolean isComplete();

  /**
   * A timestamp for this detection sets
   */
  LogRecordTime getLogRecordTime();

  /**
   * This indicates if scanning
   */
  boolean isScanning();
}
