/*
 * Describes one log file: device and map details, a customer id, start and sent device times, the
 * user survey, and the file's id and name, with JSON conversion. serialize passes the record to a
 * new LogFileInfoAdapter. Its write emits each nested object by opening a named object, letting
 * that type's adapter write the fields, and closing it. Reading calls readField once per top-level
 * field and hands nested objects to fresh nested adapters, then runs validate and build.
 * sentDeviceTime is the one field allowed to be absent, both when writing and when reading.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class LogFileInfo implements InitLocationRecord
{
	public static final SensorType TYPE = SensorType.LOG_FILE_INFO;

	protected DeviceInfo deviceInfo;
	protected UsedMapInfo usedMapInfo;
	protected String customerId;
	/**
	 * Device times are Long so that absence can be null; write requires startDeviceTime but
	 * accepts a null sentDeviceTime.
	 */
	protected Long startDeviceTime;
	protected Long sentDeviceTime;
	protected LogDataUserSurvey userSurvey;
	protected String logFileId;
	protected String logFileName;

	/**
	 * Parameter order differs from field order: logFileId and logFileName come before userSurvey,
	 * so calls must follow this list, not the field list.
	 */
	public LogFileInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId, Long startDeviceTime, Long sentDeviceTime, String logFileId, String logFileName, LogDataUserSurvey userSurvey)
	{
		this.deviceInfo = deviceInfo;
		this.usedMapInfo = usedMapInfo;
		this.customerId = customerId;
		this.startDeviceTime = startDeviceTime;
		this.sentDeviceTime = sentDeviceTime;
		this.userSurvey = userSurvey;
		this.logFileId = logFileId;
		this.logFileName = logFileName;
	}

	@Override
	public SensorType getSensorType()
	{
		return TYPE;
	}

	/**
	 * All eight fields are compared null-safely; nested objects use their own equals, so a survey
	 * with reordered questions makes two records unequal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		LogFileInfo other = (LogFileInfo) obj;
		if (customerId == null)
		{
			if (other.customerId != null) return false;
		}
		else if (!customerId.equals(other.customerId)) return false;
		if (deviceInfo == null)
		{
			if (other.deviceInfo != null) return false;
		}
		else if (!deviceInfo.equals(other.deviceInfo)) return false;
		if (logFileId == null)
		{
			if (other.logFileId != null) return false;
		}
		else if (!logFileId.equals(other.logFileId)) return false;
		if (logFileName == null)
		{
			if (other.logFileName != null) return false;
		}
		else if (!logFileName.equals(other.logFileName)) return false;
		if (sentDeviceTime == null)
		{
			if (other.sentDeviceTime != null) return false;
		}
		else if (!sentDeviceTime.equals(other.sentDeviceTime)) return false;
		if (startDeviceTime == null)
		{
			if (other.startDeviceTime != null) return false;
		}
		else if (!startDeviceTime.equals(other.startDeviceTime)) return false;
		if (usedMapInfo == null)
		{
			if (other.usedMapInfo != null) return false;
		}
		else if (!usedMapInfo.equals(other.usedMapInfo)) return false;
		if (userSurvey == null)
		{
			if (other.userSurvey != null) return false;
		}
		else if (!userSurvey.equals(other.userSurvey)) return false;
		return true;
	}

	/**
	 * Uses the same eight fields as equals so equal records hash alike; nulls count as 0.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
		result = prime * result + ((deviceInfo == null) ? 0 : deviceInfo.hashCode());
		result = prime * result + ((logFileId == null) ? 0 : logFileId.hashCode());
		result = prime * result + ((logFileName == null) ? 0 : logFileName.hashCode());
		result = prime * result + ((sentDeviceTime == null) ? 0 : sentDeviceTime.hashCode());
		result = prime * result + ((startDeviceTime == null) ? 0 : startDeviceTime.hashCode());
		result = prime * result + ((usedMapInfo == null) ? 0 : usedMapInfo.hashCode());
		result = prime * result + ((userSurvey == null) ? 0 : userSurvey.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "LogFileInfo [deviceInfo=" + deviceInfo + ", usedMapInfo=" + usedMapInfo + ", customerId=" + customerId + ", startDeviceTime=" + startDeviceTime + ", sentDeviceTime=" + sentDeviceTime + ", userSurvey="
				+ userSurvey + ", logFileId=" + logFileId + ", logFileName=" + logFileName + "]";
	}

	@Override
	public void serialize(JsonWriter writer) throws JsonWriteException, IOException
	{
		new LogFileInfoAdapter().write(writer, this);;
	}

	/**
	 * Holds one log file's fields while they are read; every field starts null so validate can
	 * report which required one never arrived.
	 */
	public static class LogFileInfoAdapter extends JsonAdapter
	{
		DeviceInfo deviceInfo = null;
		UsedMapInfo usedMapInfo = null;
		String customerId = null;
		Long startDeviceTime = null;
		Long sentDeviceTime = null;
		LogDataUserSurvey userSurvey = null;
		String logFileId = null;
		String logFileName = null;

		public LogFileInfo build() throws SLIndoorLocationException
		{
			return new LogFileInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, sentDeviceTime, logFileId, logFileName, userSurvey);
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable value) throws JsonWriteException, IOException
		{
			write(writer, (LogFileInfo) value);
		}

		/**
		 * startDeviceTime, usedMapInfo and userSurvey must be non-null: the first is unboxed, and
		 * the nested adapters read the other two field by field. A raw newline follows each field
		 * except the last, so the top-level fields land on separate lines.
		 */
		public void write(JsonWriter writer, LogFileInfo logFileInfo) throws JsonWriteException, IOException
		{
			// The nested adapter writes only fields, so the object start and end are written here
			// around it.
			writer.writeObjectFieldStart("deviceInfo");
			(new DeviceInfo.DeviceInfoAdapter()).write(writer, logFileInfo.deviceInfo);
			writer.writeEndObject();
			writer.writeRaw("\n");

			writer.writeObjectFieldStart("usedMapInfo");
			(new UsedMapInfo.UsedMapInfoAdapter()).write(writer, logFileInfo.usedMapInfo);
			writer.writeEndObject();
			writer.writeRaw("\n");

			writer.writeStringField("customerId", logFileInfo.customerId);
			writer.writeRaw("\n");
			writer.writeNumberField("startDeviceTime", logFileInfo.startDeviceTime.longValue());
			writer.writeRaw("\n");
			// Omitted when null, matching validate, which does not require it.
			if (logFileInfo.sentDeviceTime != null)
			{
				writer.writeNumberField("sentDeviceTime", logFileInfo.sentDeviceTime.longValue());
				writer.writeRaw("\n");
			}
			writer.writeObjectFieldStart("userSurvey");
			(new LogDataUserSurvey.UserSurveyAdapter()).write(writer, logFileInfo.userSurvey);
			writer.writeEndObject();
			writer.writeRaw("\n");
			writer.writeStringField("logFileId", logFileInfo.logFileId);
			writer.writeRaw("\n");
			// No newline after the last field, unlike UsageInfoAdapter.write.
			writer.writeStringField("logFileName", logFileInfo.logFileName);
		}

		/**
		 * Each nested object is read by a new adapter, so no state carries over between records;
		 * number fields are boxed into Long. Unknown names return false.
		 */
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
		{
			if ("deviceInfo".equals(name)) deviceInfo = (DeviceInfo) (new DeviceInfo.DeviceInfoAdapter()).read(reader);
			else if ("usedMapInfo".equals(name)) usedMapInfo = (UsedMapInfo) (new UsedMapInfo.UsedMapInfoAdapter()).read(reader);
			else if ("customerId".equals(name)) customerId = reader.getText();
			else if ("startDeviceTime".equals(name)) startDeviceTime = reader.getLongValue();
			else if ("sentDeviceTime".equals(name)) sentDeviceTime = reader.getLongValue();
			else if ("userSurvey".equals(name)) userSurvey = (LogDataUserSurvey) (new LogDataUserSurvey.UserSurveyAdapter()).read(reader);
			else if ("logFileId".equals(name)) logFileId = reader.getText();
			else if ("logFileName".equals(name)) logFileName = reader.getText();
			else return false;
			return true;
		}

		/**
		 * Every field except sentDeviceTime is required; the first missing one in this order is
		 * the one reported.
		 */
		@Override
		public void validate() throws SLMissingJsonFieldException
		{
			if (deviceInfo == null) throw new SLMissingJsonFieldException("deviceInfo object is missing");
			if (usedMapInfo == null) throw new SLMissingJsonFieldException("usedMapInfo object is missing");
			if (customerId == null) throw new SLMissingJsonFieldException("customerId object is missing");
			if (startDeviceTime == null) throw new SLMissingJsonFieldException("startDeviceTime object is missing");
			if (userSurvey == null) throw new SLMissingJsonFieldException("userSurvey field is missing");
			if (logFileId == null) throw new SLMissingJsonFieldException("logFileId field is missing");
			if (logFileName == null) throw new SLMissingJsonFieldException("logFileName field is missing");
		}

		public LogFileInfoAdapter create()
		{
			return new LogFileInfoAdapter();
		}

		/**
		 * A fresh adapter per record keeps an earlier read from filling in fields that a later
		 * record lacks.
		 */
		@Override
		public JsonAdapter createNew()
		{
			return create();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException
		{
			return build();
		}
	}
}
