package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * Interface for serializable log records.
 * <p>
 * Each implementation must be serializable with the {@link JsonWriter} class. It provides a static <b>public</b>
 * adapter implementation, which must check JSON field availability, and a <b>public</b> build record method.
 */
public interface SensorRecord extends JsonSerializable {

  /**
   * Returns the {@link SensorType} of this sensor record.
   *
   * @return The {@link SensorType} of this sensor record.
   */
  SensorType getSensorType();

  /**
   * Serializes this record into JSON using the specified writer.
   *
   * @param  writer      The writer to write JSON to
   * @throws IOException Signals that an I/O error occurred
   */
  void serialize(JsonWriter writer) throws JsonWriteException, IOException;

  /**
   * This method decides if two records have the same values.
   */
  @Override
  public boolean equals(Object obj);

  /**
   * This method determines the hashcode of each record. For each value property, the hashCode should be added.
   */
  @Override
  public int hashCode();
}
