/*
 * A detection set that can produce a copy of itself.
 */
package com.galtanor.obfuscated;

public interface CopyableMeasurement extends DetectionSet {
  CopyableMeasurement copy();
}
