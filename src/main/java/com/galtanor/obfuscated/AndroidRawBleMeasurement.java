/*
 * Holds one raw Bluetooth LE scan result (name, address, RSSI, type and scan record bytes) as a
 * sensor log record, and also presents it as a signal detection. The JSON adapter stores the scan
 * record as hex text and decodes it to bytes only in build. Callers pass each field to readField,
 * call validate and then build, in that order. As a detection, the record takes its identity from
 * name and address, its timestamp from the log time's receive time, and reports its RSSI through
 * getFrequency.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AndroidRawBleMeasurement implements SignalDetection, SensorLogRecord {

	private String tag = "[BLE]";

	public static final SensorType TYPE = SensorType.ANDROID_RAW_BLE;

	private static Map<Integer, CacheEntry> cache = new HashMap<Integer, CacheEntry>();

	protected final LogRecordTime logRecordTime;
	private String name;
	private String address;
	private int rssi;
	private int type;
	/**
	 * Raw bytes; they are written to JSON as hex and decoded back from hex when built.
	 */
	private byte[] scanRecord;

	public AndroidRawBleMeasurement(LogRecordTime logRecordTime, String name, String address,
			int rssi, int type, byte[] scanRecord) {
		super();
		this.logRecordTime = logRecordTime;
		this.name = name;
		this.address = address;
		this.rssi = rssi;
		this.type = type;
		this.scanRecord = scanRecord;
	}

	@Override
	public SensorType getSensorType() {
		return TYPE;
	}

	@Override
	public void serialize(JsonWriter writer) throws JsonWriteException,
			IOException
	{
		new AndroidRawBleMeasurementAdapter().write(writer, this);
	}

	public static class AndroidRawBleMeasurementAdapter extends JsonAdapter {

		private String name = null;
		private String address = null;
		private Integer rssi = null;
		private Integer type = null;
		/**
		 * Kept as hex text until build, so a malformed string is only noticed there.
		 */
		private String scanRecord = null;
		private LogRecordTime logRecordTime = null;

		public AndroidRawBleMeasurement build()
				throws SLIndoorLocationException
		{
			// If HexUtils.fromHex throws IllegalArgumentException, the stack trace is printed and
			// the record is built with a null scanRecord.
			byte[] scanRecord = null;
			try {
				scanRecord = HexUtils.fromHex(this.scanRecord);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// rssi and type are unboxed, so validate must have run first or null values throw
			// NullPointerException.
			return new AndroidRawBleMeasurement(logRecordTime, name, address, rssi, type,
					scanRecord);
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable m)
				throws JsonWriteException, IOException
		{
			write(writer, (AndroidRawBleMeasurement) m);
		}

		public void write(JsonWriter writer, AndroidRawBleMeasurement m)
				throws JsonWriteException, IOException
		{
			// The log time goes out as a nested object through LogRecordTime's adapter, which is
			// how readField reads it back.
			writer.writeObjectFieldStart("logRecordTime");
			new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, m.logRecordTime);
			writer.writeEndObject();
			writer.writeField("name", m.name);
			writer.writeField("address", m.address);
			writer.writeField("rssi", m.rssi);
			writer.writeField("type", m.type);
			// Bytes are encoded as hex text, the form readField stores and build decodes.
			writer.writeField("scanRecord", HexUtils.toHex(m.scanRecord));
		}

		@Override
		public boolean readField(String field, JsonReader reader)
				throws JsonParseException, IOException,
				SLIndoorLocationException,
				SLIncompatibleVersionException
		{
			if ("logRecordTime".equals(field)) {
				logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter()
						.read(reader);
			} else if ("name".equals(field)) {
				name = reader.getText();
			} else if ("address".equals(field)) {
				address = reader.getText();
			} else if ("rssi".equals(field)) {
				rssi = reader.getIntValue();
			} else if ("type".equals(field)) {
				type = reader.getIntValue();
			} else if ("scanRecord".equals(field)) {
				scanRecord = reader.getText();
			} else {
				// Unknown names return false and leave the value for the caller.
				return false;
			}
			return true;
		}

		@Override
		public void validate() throws SLIndoorLocationException,
				SLIncompatibleVersionException
		{
			// Checks go name, address, rssi, type, scanRecord, then logRecordTime; only the first
			// missing one is reported.
			if (name == null) {
				throw new SLMissingJsonFieldException(
						"name field is missing");
			} else if (address == null) {
				throw new SLMissingJsonFieldException(
						"address field is missing");
			} else if (rssi == null) {
				throw new SLMissingJsonFieldException(
						"rssi field is missing");
			} else if (type == null) {
				throw new SLMissingJsonFieldException(
						"type field is missing");
			} else if (scanRecord == null) {
				throw new SLMissingJsonFieldException(
						"scanRecord field is missing");
			}
			if (logRecordTime == null) {
				throw new SLMissingJsonFieldException(
						"logRecordTime field is missing");
			}
		}

		@Override
		public JsonAdapter<AndroidRawBleMeasurement> createNew() {
			return new AndroidRawBleMeasurementAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return build();
		}

	};

	@Override
	public boolean isValid() {
		// No check is made; every instance reports itself valid.
		return true;
	}

	@Override
	public QuantityType getRadioType() {
		return BeaconName.type;
	}

	public LogRecordTime getLogRecordTime() {
		return logRecordTime;
	}

	@Override
	public Double getFrequency() {
		// The RSSI integer is widened to a double and returned as the frequency value.
		return (double) rssi;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AndroidRawBleMeasurement other = (AndroidRawBleMeasurement) obj;
		if (address == null) {
			if (other.address != null) {
				return false;
			}
		} else if (!address.equals(other.address)) {
			return false;
		}
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (rssi != other.rssi) {
			return false;
		}
		// Arrays.equals compares byte contents, so two separately decoded identical scan records
		// count as equal.
		if (!Arrays.equals(scanRecord, other.scanRecord)) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		return true;
	}

	@Override
	public Long getTimestamp() {
		// Uses the receive time in nanoseconds from the log time.
		return getLogRecordTime().receiveTimeNs;
	}

	@Override
	public BeaconIdentifier getIdentity() {
		// Joins name and address with an underscore, so name "b1" with address "a2" gives "b1_a2";
		// a null name appears as the text null.
		String qualifierString = name + "_" + address;
		return new BeaconName(qualifierString);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result
				+ ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + rssi;
		// Arrays.hashCode hashes byte contents, matching the content comparison in equals.
		result = prime * result + Arrays.hashCode(scanRecord);
		result = prime * result + type;
		return result;
	}

	@Override
	public String toString() {
		// Scan bytes are shown as hex, the same text used in JSON.
		return "AndroidRawBleMeasurement [logRecordTime=" + logRecordTime
				+ ", name=" + name + ", address=" + address + ", rssi=" + rssi
				+ ", type=" + type + ", scanRecord="
				+ HexUtils.toHex(scanRecord) + "]";
	}
}
