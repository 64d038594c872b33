/*
 * Records which device, map and customer a session used, when it started and, once sent, when it
 * was sent, and converts that to and from JSON. The short constructor stamps the start time from
 * the system clock and leaves the sent time null until markSent stamps it. UsageInfoAdapter writes
 * the nested device and map objects and the plain fields in the same layout LogFileInfoAdapter
 * uses. It rebuilds the record through readField, validate and build.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class UsageInfo implements JsonSerializable
{
	private DeviceInfo deviceInfo;
	private UsedMapInfo usedMapInfo;
	private String customerId;
	private Long startDeviceTime;
	private Long sentDeviceTime;

	/**
	 * For a new session, startDeviceTime is the current epoch milliseconds and sentDeviceTime
	 * stays null, so write omits it.
	 */
	public UsageInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId)
	{
		super();
		this.deviceInfo = deviceInfo;
		this.usedMapInfo = usedMapInfo;
		this.customerId = customerId;
		startDeviceTime = System.currentTimeMillis();
	}

	/**
	 * Takes both times as given, including null; the adapter uses it to rebuild a record it has
	 * read.
	 */
	public UsageInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId, Long startDeviceTime, Long sentDeviceTime)
	{
		super();
		this.deviceInfo = deviceInfo;
		this.usedMapInfo = usedMapInfo;
		this.customerId = customerId;
		this.startDeviceTime = startDeviceTime;
		this.sentDeviceTime = sentDeviceTime;
	}

	/**
	 * Overwrites any earlier sent time on each call. Because equals and hashCode include
	 * sentDeviceTime, marking changes the hash of an instance already kept in a hash-based
	 * collection.
	 */
	public void markSent()
	{
		sentDeviceTime = System.currentTimeMillis();
	}

	public Long getSentDeviceTime()
	{
		return sentDeviceTime;
	}


	/**
	 * Compares all five fields null-safely, so two otherwise equal sessions differ once only one
	 * of them has been marked sent.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		UsageInfo other = (UsageInfo) obj;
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
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
		result = prime * result + ((deviceInfo == null) ? 0 : deviceInfo.hashCode());
		result = prime * result + ((sentDeviceTime == null) ? 0 : sentDeviceTime.hashCode());
		result = prime * result + ((startDeviceTime == null) ? 0 : startDeviceTime.hashCode());
		result = prime * result + ((usedMapInfo == null) ? 0 : usedMapInfo.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "UsageInfo [deviceInfo=" + deviceInfo + ", usedMapInfo=" + usedMapInfo + ", customerId=" + customerId + ", startDeviceTime=" + startDeviceTime + ", sentDeviceTime=" + sentDeviceTime + "]";
	}


	/**
	 * Gathers one usage record while it is read; fields start null so validate can spot required
	 * ones that never arrived.
	 */
	public static class UsageInfoAdapter extends JsonAdapter
	{
		DeviceInfo deviceInfo = null;
		UsedMapInfo usedMapInfo = null;
		String customerId = null;
		Long startDeviceTime = null;
		Long sentDeviceTime = null;

		public UsageInfo build() throws SLIndoorLocationException
		{
			return new UsageInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, sentDeviceTime);
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable value) throws JsonWriteException, IOException
		{
			write(writer, (UsageInfo)value);
		}

		/**
		 * startDeviceTime must be non-null because it is unboxed, and usedMapInfo because its
		 * adapter reads its fields. Unlike LogFileInfoAdapter.write, a newline also follows the
		 * last field.
		 */
		public void write(JsonWriter writer, UsageInfo usageInfo) throws JsonWriteException, IOException
		{
			writer.writeObjectFieldStart("deviceInfo");
			(new DeviceInfo.DeviceInfoAdapter()).write(writer, usageInfo.deviceInfo);
			writer.writeEndObject();
			writer.writeRaw("\n");

			writer.writeObjectFieldStart("usedMapInfo");
			(new UsedMapInfo.UsedMapInfoAdapter()).write(writer, usageInfo.usedMapInfo);
			writer.writeEndObject();
			writer.writeRaw("\n");

			writer.writeStringField("customerId", usageInfo.customerId);
			writer.writeRaw("\n");
			writer.writeNumberField("startDeviceTime", usageInfo.startDeviceTime.longValue());
			writer.writeRaw("\n");
			// Skipped while unsent, so a record written before markSent reads back with a null
			// sent time.
			if (usageInfo.sentDeviceTime != null) {
				writer.writeNumberField("sentDeviceTime", usageInfo.sentDeviceTime.longValue());
				writer.writeRaw("\n");
			}
		}

		/**
		 * Nested objects go through fresh adapters; names other than these five return false.
		 */
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
		{
			if ("deviceInfo".equals(name)) deviceInfo = (DeviceInfo) (new DeviceInfo.DeviceInfoAdapter()).read(reader);
			else if ("usedMapInfo".equals(name)) usedMapInfo = (UsedMapInfo) (new UsedMapInfo.UsedMapInfoAdapter()).read(reader);
			else if ("customerId".equals(name)) customerId = reader.getText();
			else if ("startDeviceTime".equals(name)) startDeviceTime = reader.getLongValue();
			else if ("sentDeviceTime".equals(name)) sentDeviceTime = reader.getLongValue();
			else return false;

			return true;
		}

		@Override
		public void validate() throws SLMissingJsonFieldException
		{
			// sentDeviceTime is optional; the other four are required and checked in this order.
			if (deviceInfo == null) throw new SLMissingJsonFieldException("deviceInfo object is missing");
			if (usedMapInfo == null) throw new SLMissingJsonFieldException("usedMapInfo object is missing");
			if (customerId == null) throw new SLMissingJsonFieldException("customerId object is missing");
			if (startDeviceTime == null) throw new SLMissingJsonFieldException("startDeviceTime object is missing");
		}

		public UsageInfoAdapter create()
		{
			return new UsageInfoAdapter();
		}

		/**
		 * A fresh adapter per record keeps fields from an earlier read out of the next one.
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
