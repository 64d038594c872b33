/*
 * Marker subtype of Detection that adds no methods of its own.
 */
package com.galtanor.obfuscated;

public interface SignalDetection extends Detection {
}
