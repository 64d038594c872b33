package com.galtanor.obfuscated;

/**
 * Marker interface for a more specific kind of radio event.
 */
public interface SpecificRadioEvent extends RadioEvent {
}
