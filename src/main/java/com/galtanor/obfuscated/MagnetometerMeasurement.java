/*
 * Marks a magnetometer measurement type as an iOS magnetometer sensor record and supplies a JSON
 * adapter for it. The adapter keeps no state: reading, validation and writing go to a wrapped
 * MagnetometerMeasurement2 adapter. build wraps the base result in an
 * AndroidMagnetometerMeasurement, and write expects one. The only constructor is protected and
 * passes null to the parent, so it can be called only from subclasses and from this package.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class MagnetometerMeasurement extends MagnetometerMeasurement2 implements SensorRecord {




    public final static SensorType TYPE = SensorType.IOS_MAGNETOMETER;
    @Override
    public SensorType getSensorType() {
        return TYPE;
    }

    public static class MagnetometerMeasurementJsonAdapter extends JsonAdapter {
        /**
         * Holds all parsed field state for this adapter.
         */
        private MagnetometerMeasurement2.MagnetometerMeasurementAdapter baseAdapter = new MagnetometerMeasurement2.MagnetometerMeasurementAdapter();

        public AndroidMagnetometerMeasurement build() throws SLIndoorLocationException {
            return new AndroidMagnetometerMeasurement(baseAdapter.build());
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable entity) throws JsonWriteException, IOException {
            writeFields(writer, (AndroidMagnetometerMeasurement) entity);
        }

        public void writeFields(JsonWriter writer, AndroidMagnetometerMeasurement entity) throws JsonWriteException, IOException {
            // Writing goes through the base adapter's serialize method, not through a writeFields
            // method as in the other measurement adapters.
            baseAdapter.serialize(writer, entity);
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
        public JsonAdapter<AndroidMagnetometerMeasurement> createNew() {
            return new MagnetometerMeasurementJsonAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }

    protected MagnetometerMeasurement() {
        super(null);
    }

}
