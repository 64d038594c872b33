/*
 * Represents one location sample with its time, coordinate, uncertainty, heading, step count,
 * power mode and the wifi detections seen with it. Constructors that take an AppPowerState convert
 * it to an ApplicationState through its label, then chain to the ApplicationState forms. The
 * nested adapter writes optional numbers as explicit JSON nulls and skips null tokens when
 * reading, so an unset value round-trips as null. dataTime, location and sensorPowerMode are
 * required, and equals and hashCode cover all seven fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationRecord implements JsonSerializable {

    /**
     * Starts as an empty list for the six-argument constructors. The seven-argument ones replace
     * it with whatever list is passed in.
     */
    private List<WifiDetection> wifiList = new ArrayList<>();

    private Long dataTime;

    private SLCoordinate3D location;

    private Double uncertaintyRadius;

    private Double heading;

    private Integer steps;

    private ApplicationState sensorPowerMode;

    public LocationRecord(Long dataTime, SLCoordinate3D location, Double uncertaintyRadius, Double heading, Integer steps, ApplicationState sensorPowerMode) {
        this.dataTime = dataTime;
        this.location = location;
        this.uncertaintyRadius = uncertaintyRadius;
        this.heading = heading;
        this.steps = steps;
        this.sensorPowerMode = sensorPowerMode;
    }

    public LocationRecord(Long dataTime, SLCoordinate3D location, Double uncertaintyRadius, Double heading, Integer steps, ApplicationState sensorPowerMode, List<WifiDetection> wifiList) {
        this(dataTime, location, uncertaintyRadius, heading, steps, sensorPowerMode);
        this.wifiList = wifiList;
    }

    public LocationRecord(Long dataTime, SLCoordinate3D location, Double uncertaintyRadius, Double heading, Integer steps, AppPowerState sensorPowerMode) {
        // The conversion goes through the label text, so an AppPowerState and the resulting
        // ApplicationState are linked only by equal labels.
        this(dataTime, location, uncertaintyRadius, heading, steps, ApplicationState.fromLabel(sensorPowerMode.getLabel()));
    }

    public LocationRecord(Long dataTime, SLCoordinate3D location, Double uncertaintyRadius, Double heading, Integer steps, AppPowerState sensorPowerMode, List<WifiDetection> wifiList) {
        this(dataTime, location, uncertaintyRadius, heading, steps, ApplicationState.fromLabel(sensorPowerMode.getLabel()), wifiList);
    }

    public SLCoordinate3D getLocation() {
        return location;
    }

    public void addSteps(int steps) {
        // Auto-unboxing makes this throw NullPointerException while steps is null. Otherwise steps
        // of 10 plus addSteps(3), for example, gives 13.
        this.steps += steps;
    }

    public Integer getSteps() {
        return steps;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this record and its
     * equals and hashCode.
     */
    public List<WifiDetection> getWifiList() {
        return wifiList;
    }


    @Override
    public boolean equals(final Object obj) {
        // Compares fields in the order dataTime, heading, location, sensorPowerMode, steps,
        // uncertaintyRadius, wifiList and returns at the first difference. sensorPowerMode is
        // compared by reference with !=, and the wifi lists by List.equals, which depends on
        // order.
        boolean result = true;
        if (this == obj) {

        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            final LocationRecord other = (LocationRecord) obj;

            if (this.dataTime == null) {
                if (other.dataTime != null)
                    return false;
            } else if(!this.dataTime.equals(other.dataTime))
                return false;

            if (this.heading == null) {
                if (other.heading != null)
                    return false;
            } else if (!this.heading.equals(other.heading))
                return false;

            if (this.location == null) {
                if (other.location != null)
                    return false;
            } else if (!this.location.equals(other.location))
                return false;

            if(this.sensorPowerMode != other.sensorPowerMode)
                result= false;
            else {

                if (this.steps == null) {
                    if (other.steps != null)
                        return false;
                } else if (!this.steps.equals(other.steps))
                    return false;

                if (this.uncertaintyRadius == null) {
                    if (other.uncertaintyRadius != null)
                        return false;
                } else if (!this.uncertaintyRadius.equals(other.uncertaintyRadius))
                    return false;

                if (this.wifiList == null) {
                    if (other.wifiList != null)
                        result = false;
                } else if (!this.wifiList.equals(other.wifiList))
                    result = false;
            }
        }
        return result;

    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal records hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dataTime == null) ? 0 : dataTime.hashCode());
        result = prime * result + ((heading == null) ? 0 : heading.hashCode());
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((sensorPowerMode == null) ? 0 : sensorPowerMode.hashCode());
        result = prime * result + ((steps == null) ? 0 : steps.hashCode());
        result = prime * result + ((uncertaintyRadius == null) ? 0 : uncertaintyRadius.hashCode());
        result = prime * result + ((wifiList == null) ? 0 : wifiList.hashCode());
        return result;
    }


    public static class LocationRecordJsonAdapter extends JsonAdapter {

        /**
         * Nullable like the record's own fields. validate requires only dataTime, location and
         * sensorPowerMode, and the rest may stay null.
         */
        Long dataTime = null;

        SLCoordinate3D location = null;

        Double uncertaintyRadius = null;

        Double heading = null;

        Integer steps = null;

        ApplicationState sensorPowerMode = null;

        /**
         * Starts empty, so a record read without a wifiList field still gets a non-null list.
         */
        List<WifiDetection> wifiList = new ArrayList<>();

        public LocationRecordJsonAdapter() {
        }

        public LocationRecord build() throws SLIndoorLocationException {
            return new LocationRecord(dataTime, location, uncertaintyRadius, heading, steps, sensorPowerMode, wifiList);
        }

        @Override
        public void write(JsonWriter out, JsonSerializable value) throws JsonWriteException, IOException {
            writeValue(out, (LocationRecord) value);
        }

        public void writeValue(JsonWriter out, LocationRecord value) throws JsonWriteException, IOException {
            // dataTime, location and sensorPowerMode are dereferenced without a null check, so
            // they must be set. These are the three fields validate requires.
            out.writeField("dataTime", value.dataTime.longValue());
            out.writeObjectFieldStart("location");
            // Fills the object opened on the line above with the coordinate's own fields before
            // that object is closed.
            value.location.serialize(out);
            out.writeEndObject();
            // A missing value is written as an explicit JSON null rather than left out, which
            // matches the VALUE_NULL checks in readField.
            if (value.uncertaintyRadius != null) {
                out.writeField("uncertaintyRadius", value.uncertaintyRadius.doubleValue());
            } else {
                out.writeNullField("uncertaintyRadius");
            }
            if (value.heading != null) {
                out.writeField("heading", value.heading.doubleValue());
            } else {
                out.writeNullField("heading");
            }
            if (value.steps != null) {
                out.writeField("steps", value.steps.intValue());
            } else {
                out.writeNullField("steps");
            }
            out.writeField("sensorPowerMode", value.sensorPowerMode.getLabel());
            out.writeArrayFieldStart("wifiList");
            for (WifiDetection detection : value.wifiList) {
                // A new adapter is created for each detection.
                new WifiDetection.WifiDetectionAdapter().serialize(out, detection);
            }
            out.writeEndArray();
        }

        @Override
        public boolean readField(String field, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("dataTime".equals(field)) {
                this.dataTime = reader.getLongValue();
            } else if ("location".equals(field)) {
                // Parses the nested location object from the current reader position.
                this.location = SLCoordinate3D.fromJson(reader);
            } else if ("uncertaintyRadius".equals(field)) {
                // Skipping a null token leaves the field null, so a null written by writeValue
                // reads back as null instead of a number.
                if (reader.getCurrentToken() != JsonToken.VALUE_NULL) {
                    this.uncertaintyRadius = reader.getDoubleValue();
                }
            } else if ("heading".equals(field)) {
                if (reader.getCurrentToken() != JsonToken.VALUE_NULL) {
                    this.heading = reader.getDoubleValue();
                }
            } else if ("steps".equals(field)) {
                if (reader.getCurrentToken() != JsonToken.VALUE_NULL) {
                    this.steps = reader.getIntValue();
                }
            } else if ("sensorPowerMode".equals(field)) {
                // The power mode travels as its label text and is turned back into an
                // ApplicationState here.
                this.sensorPowerMode = ApplicationState.fromLabel(reader.getText());
            } else if ("wifiList".equals(field)) {
                // Reads array elements until END_ARRAY, each with a new adapter, and appends them
                // to the list that build passes on.
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    WifiDetection next = new WifiDetection.WifiDetectionAdapter().read(reader);
                    wifiList.add(next);
                }
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // Only these three fields are required; uncertaintyRadius, heading, steps and an
            // absent wifiList are all allowed.
            if (this.dataTime == null) {
                throw new SLMissingJsonFieldException("dataTime field is missing");
            }
            if (this.location == null) {
                throw new SLMissingJsonFieldException("location field is missing");
            }

            if (this.sensorPowerMode == null) {
                throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
            }

        }


        public LocationRecordJsonAdapter newBuilder() {
            return new LocationRecordJsonAdapter();
        }

        @Override
        public JsonAdapter createNew() {
            return newBuilder();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }


}
