/*
 * Tags a reading of the base accelerometer type as an iOS accelerometer sensor record and gives it
 * a JSON adapter. The adapter keeps no fields of its own. Reading, validation and writing all pass
 * to a wrapped base adapter, and build wraps the base result in this subclass, so the JSON form is
 * the base form unchanged.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AccelerometerMeasurement extends AccelerometerMeasurement2 implements SensorRecord {

  public final static SensorType TYPE = SensorType.IOS_ACCELEROMETER;
  @Override
  public SensorType getSensorType() {
    return TYPE;
  }

  public static class AccelerometerMeasurementJsonAdapter extends JsonAdapter {
    /**
     * Holds all parsed field state for this adapter; a fresh adapter from createNew starts with an
     * empty base adapter.
     */
    private AccelerometerMeasurement2.AccelerometerMeasurementJson baseAdapter = new AccelerometerMeasurement2.AccelerometerMeasurementJson();

    public AccelerometerMeasurement build() throws SLIndoorLocationException {
      return new AccelerometerMeasurement(baseAdapter.build());
    }

    @Override
    public void write(JsonWriter writer, JsonSerializable entity) throws JsonWriteException, IOException {
      // The cast throws ClassCastException for any entity that is not an AccelerometerMeasurement.
      writeFields(writer, (AccelerometerMeasurement) entity);
    }

    public void writeFields(JsonWriter writer, AccelerometerMeasurement entity) throws JsonWriteException, IOException {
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
    public JsonAdapter<AccelerometerMeasurement> createNew() {
        return new AccelerometerMeasurementJsonAdapter();
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }
  }


  public AccelerometerMeasurement(AccelerometerMeasurement2 base) {
    super(base);
  }
}
