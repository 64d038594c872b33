/*
 * Holds a device session's id, its location and wifi logging flags, their update intervals and a
 * checksum, all read-only after construction. The nested adapter fills nullable copies of these
 * fields one JSON field at a time through readField. validate then rejects any field still unset,
 * and build turns the values into a config. writeValue emits all six fields in a fixed order.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class DeviceSessionConfig implements JsonSerializable {

    private String deviceSessionId;

    private boolean logLocation;

    private boolean logWifi;

    private int locUpdateInterval;

    private int wifiUpdateInterval;

    private long checksum;

    public DeviceSessionConfig(String deviceSessionId, boolean logLocation, boolean logWifi, int locUpdateInterval, int wifiUpdateInterval, long checksum) {
        this.deviceSessionId = deviceSessionId;
        this.logLocation = logLocation;
        this.logWifi = logWifi;
        this.locUpdateInterval = locUpdateInterval;
        this.wifiUpdateInterval = wifiUpdateInterval;
        this.checksum = checksum;
    }

    public String getDeviceSessionId() {
        return deviceSessionId;
    }

    public boolean getLogLocation() {
        return logLocation;
    }

    public boolean getLogWifi() {
        return logWifi;
    }

    public int getLocUpdateInterval() {
        return locUpdateInterval;
    }

    public int getWifiUpdateInterval() {
        return wifiUpdateInterval;
    }

    public long getChecksum() {
        return checksum;
    }

    /**
     * The fields are wrapper types starting at null, so validate can tell a missing field from a
     * real false or zero.
     */
    public static class DeviceSessionConfigJsonAdapter extends JsonAdapter {

        String deviceSessionId = null;

        Boolean logLocation = null;

        Boolean logWifi = null;

        Integer locUpdateInterval = null;

        Integer wifiUpdateInterval = null;

        Long checksum = null;

        public DeviceSessionConfigJsonAdapter() {
        }

        /**
         * Unboxing the Boolean, Integer and Long fields throws NullPointerException if any of them
         * is still null, so validate must pass first.
         */
        public DeviceSessionConfig build() throws SLIndoorLocationException {
            return new DeviceSessionConfig(deviceSessionId, logLocation, logWifi, locUpdateInterval, wifiUpdateInterval, checksum);
        }


        @Override
        public void write(JsonWriter out, JsonSerializable value) throws JsonWriteException, IOException {
            // Casts the value, so passing any other JsonSerializable throws ClassCastException.
            writeValue(out, (DeviceSessionConfig) value);
        }

        public void writeValue(JsonWriter out, DeviceSessionConfig value) throws JsonWriteException, IOException {
            out.writeField("deviceSessionId", value.deviceSessionId);
            out.writeField("logLocation", value.logLocation);
            out.writeField("logWifi", value.logWifi);
            out.writeField("locUpdateInterval", value.locUpdateInterval);
            out.writeField("wifiUpdateInterval", value.wifiUpdateInterval);
            out.writeField("checksum", value.checksum);
        }

        @Override
        public boolean readField(String field, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException {
            if ("deviceSessionId".equals(field)) {
                this.deviceSessionId = reader.getText();
            } else if ("logLocation".equals(field)) {
                this.logLocation = reader.getBooleanValue();
            } else if ("logWifi".equals(field)) {
                this.logWifi = reader.getBooleanValue();
            } else if ("locUpdateInterval".equals(field)) {
                this.locUpdateInterval = reader.getIntValue();
            } else if ("wifiUpdateInterval".equals(field)) {
                this.wifiUpdateInterval = reader.getIntValue();
            } else if ("checksum".equals(field)) {
                this.checksum = reader.getLongValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // Checks in declaration order and throws on the first missing field only, so each
            // message names one field even when several are absent.
            if (this.deviceSessionId == null) {
                throw new SLMissingJsonFieldException("deviceSessionId field is missing");
            }
            if (this.logLocation == null) {
                throw new SLMissingJsonFieldException("logLocation field is missing");
            }
            if (this.logWifi == null) {
                throw new SLMissingJsonFieldException("logWifi field is missing");
            }
            if (this.locUpdateInterval == null) {
                throw new SLMissingJsonFieldException("locUpdateInterval field is missing");
            }
            if (this.wifiUpdateInterval == null) {
                throw new SLMissingJsonFieldException("wifiUpdateInterval field is missing");
            }
            if (this.checksum == null) {
                throw new SLMissingJsonFieldException("checksum field is missing");
            }

        }


        /**
         * A fresh adapter starts with every field null, so createNew never carries values over
         * from an earlier parse.
         */
        public DeviceSessionConfigJsonAdapter newBuilder() {
            return new DeviceSessionConfigJsonAdapter();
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
