package com.galtanor.obfuscated;

/**
 * Marks a value that the SDK reads and writes as JSON; the nested adapter of each type (a
 * {@link JsonAdapter}) does the reading and writing.
 */
public interface JsonSerializable {
}
