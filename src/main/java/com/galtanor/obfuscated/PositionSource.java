/*
 * Joins RadioLikelihoodSettings and StepDetectorSettings into one type without adding members.
 */
package com.galtanor.obfuscated;

public interface PositionSource extends RadioLikelihoodSettings, StepDetectorSettings {
}
