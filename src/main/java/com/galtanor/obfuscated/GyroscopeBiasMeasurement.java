/*
 * Wraps a GyroBiasEstimate as a log record payload tagged with the iOS gyroscope bias sensor type.
 * The class adds no data of its own: serialize hands this object to a new adapter, and the adapter
 * forwards readField, validate and serialize to an inner GyroBiasEstimateJsonAdapter. After
 * parsing, build takes the inner builder's estimate and copies it into a new
 * GyroscopeBiasMeasurement through the superclass copy constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class GyroscopeBiasMeasurement extends GyroBiasEstimate implements LogRecordPayload {

  //------------------------------------------------------------------------------------------------------------------
  // public static constants
  //------------------------------------------------------------------------------------------------------------------
  public static final SensorType sensorType = SensorType.IOS_GYROSCOPE_BIAS;

  /**
   * Returns the shared constant, so every instance reports the same sensor type whatever estimate
   * it wraps.
   */
  @Override
  public SensorType getSensorType() {
    return sensorType;
  }

  public GyroscopeBiasMeasurement(GyroBiasEstimate other) {
      super(other);
  }

  @Override
  public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
    new GyroscopeBiasMeasurementAdapter().serialize(writer, this);
  }


  public static class GyroscopeBiasMeasurementAdapter extends JsonAdapter<GyroscopeBiasMeasurement> {

    /**
     * Holds the fields parsed for a single record across readField calls, which is why createNew
     * hands out a fresh adapter instead of reusing this one.
     */
    private GyroBiasEstimateJsonAdapter measurementBuilder = new GyroBiasEstimateJsonAdapter();

    public GyroscopeBiasMeasurement build() throws SLIndoorLocationException {
      return new GyroscopeBiasMeasurement(measurementBuilder.build());
    }

    @Override
    public void serialize(JsonWriter writer, GyroscopeBiasMeasurement measurement) throws JsonWriteException, IOException {
      this.measurementBuilder.serialize(writer, measurement);
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException,
            SLIndoorLocationException, SLIncompatibleVersionException {
      return this.measurementBuilder.readField(name, reader);
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      this.measurementBuilder.validate();
    }

    @Override
    public JsonAdapter<GyroscopeBiasMeasurement> createNew() {
      return new GyroscopeBiasMeasurementAdapter();
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }

  }
}
