/*
 * Stores one light sensor reading: a LogRecordTime, an event time and the light value, all final
 * once constructed. The nested adapter writes them as JSON fields and reads them back, with the
 * time carried under the JSON name eventTime. validate requires all three before build creates the
 * measurement.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Light sensor information
 */
public class AndroidLightMeasurement implements SensorLogRecord {

    public static final SensorType TYPE = SensorType.ANDROID_LIGHT;

    protected final LogRecordTime logRecordTime;
    public final long time;
    public final double light;

    public AndroidLightMeasurement(LogRecordTime logRecordTime, long time, double light) {
        this.logRecordTime = logRecordTime;
        this.light = light;
        this.time = time;
    }

    @Override
    public SensorType getSensorType() {
        return TYPE;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws JsonWriteException, IOException {
        new AndroidLightMeasurementAdapter().write(jsonWriter, this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AndroidLightMeasurement other = (AndroidLightMeasurement) obj;
        // Compares light by bit pattern, then logRecordTime with a null check, then time. hashCode
        // below uses the same three fields, so equal readings hash alike.
        if (Double.doubleToLongBits(light) != Double.doubleToLongBits(other.light))
            return false;
        if (logRecordTime == null) {
            if (other.logRecordTime != null)
                return false;
        } else if (!logRecordTime.equals(other.logRecordTime))
            return false;
        if (time != other.time)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(light);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        // The long time and the light bits are each reduced to 32 bits by xoring their upper and
        // lower halves.
        result = prime * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "AndroidLightMeasurement [" +
                "logRecordTime=" + logRecordTime + ", " +
                "time=" + time + ", " +
                "light=" + light
                + "]";
    }

    /*------------------------------
   Adapter
    ------------------------------*/

    public static class AndroidLightMeasurementAdapter extends JsonAdapter {

        public AndroidLightMeasurement build() throws SLIndoorLocationException {
            // Unboxes time and light, so validate must run first, or a missing value throws
            // NullPointerException.
            return new AndroidLightMeasurement(logRecordTime, time, light);
        }

        @Override
        public void write(JsonWriter jsonWriter, JsonSerializable jsonSerializable) throws JsonWriteException, IOException {
            write(jsonWriter, (AndroidLightMeasurement) jsonSerializable);
        }

        public void write(JsonWriter jsonWriter, AndroidLightMeasurement measurement) throws JsonWriteException, IOException {
            jsonWriter.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeRecord(jsonWriter, measurement.logRecordTime);
            jsonWriter.writeEndObject();
            // The time goes out under the name eventTime, and readField looks for that same name,
            // so an input field called time is not read.
            jsonWriter.writeLongField("eventTime", measurement.time);
            jsonWriter.writeDoubleField("light", measurement.light);
        }

        @Override
        public JsonAdapter<AndroidLightMeasurement> createNew() {
            return new AndroidLightMeasurementAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader)
                throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(field)) {
                logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(jsonReader);
            } else if ("eventTime".equals(field)) {
                time = jsonReader.getLongValue();
            } else if ("light".equals(field)) {
                light = jsonReader.getDoubleValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {

            // time is filled only from the eventTime field. Because the holders are nullable, a
            // stored 0 passes while an absent field fails.
            if (time == null) {
                throw new SLMissingJsonFieldException("time field is missing");
            }
            if (light == null) {
                throw new SLMissingJsonFieldException("light field is missing");
            }
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        private Long time = null;
        private Double light = null;
        private LogRecordTime logRecordTime = null;
    }

}
