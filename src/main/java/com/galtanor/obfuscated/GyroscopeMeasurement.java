/*
 * Tags a GyroMeasurement as an iOS gyroscope sensor record and gives it a JSON adapter with the
 * same field layout. The adapter keeps no state of its own. Every read, validation and write goes
 * to a wrapped GyroMeasurement adapter, and build wraps that adapter's result in this subclass
 * through the copy constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class GyroscopeMeasurement extends GyroMeasurement implements SensorRecord {

  public final static SensorType TYPE = SensorType.IOS_GYROSCOPE;
  @Override
  public SensorType getSensorType() {
    return TYPE;
  }

  public static class GyroscopeMeasurementJsonAdapter extends JsonAdapter {
    /**
     * Holds all parsed fields; a fresh adapter from createNew starts with an empty one.
     */
    private GyroMeasurement.GyroMeasurementJsonAdapter baseAdapter = new GyroMeasurement.GyroMeasurementJsonAdapter();

    public GyroscopeMeasurement build() throws SLIndoorLocationException {
      // The base build unboxes every field, so base validation must pass before this call.
      return new GyroscopeMeasurement(baseAdapter.build());
    }

    @Override
    public void write(JsonWriter writer, JsonSerializable entity) throws JsonWriteException, IOException {
      // Throws ClassCastException for any other entity type.
      writeFields(writer, (GyroscopeMeasurement) entity);
    }

    public void writeFields(JsonWriter writer, GyroscopeMeasurement entity) throws JsonWriteException, IOException {
      baseAdapter.writeFields(writer, entity);
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException,
            SLIndoorLocationException, SLIncompatibleVersionException {
      return baseAdapter.readField(name, reader);
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      baseAdapter.validate();
    }

    @Override
    public JsonAdapter<GyroscopeMeasurement> createNew() {
        return new GyroscopeMeasurementJsonAdapter();
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }
  }

  public GyroscopeMeasurement(GyroMeasurement base) {
    super(base);
  }
}
