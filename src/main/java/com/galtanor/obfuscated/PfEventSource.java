package com.galtanor.obfuscated;

/**
 * Something that sends particle filter events.
 */
public interface PfEventSource {
}
