/*
 * Identifier made only of a major and minor pair, written as text as minor and major in hex
 * followed by a fixed suffix literal. The string constructor parses that form and fails for
 * anything else. Equality and hashing use just the two numbers, and toBeaconId pairs them with the
 * fixed proximityUuid. Its JsonSerializer writes the suffix literal in the uuid field and requires
 * it back on read.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class SLBeaconName extends AbstractBeaconName
{
	/**
	 * Shared by all instances and returned from isEnabled, so switching it affects every
	 * SLBeaconName at once.
	 */
	public static boolean enabled = false;

	public static final Uuid proximityUuid = new Uuid("6E42F68AD0D1467BA23E9D11FA746E43");
	
	public static final QuantityType type = QuantityType.BLE_SLGENERIC;

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public QuantityType getType() {
		return type;
	}

	public static SLBeaconName create(String beaconName)
	{
		SLBeaconName entity = null; 
		try
		{
			entity = new SLBeaconName(beaconName);
		}
		catch (SLIndoorLocationException e)
		{
			// A parse failure is reported as null so callers such as AbstractBeaconName.parse can
			// try another format.
			return null;
		}
		return BeaconIdentifierCache.intern(entity);
	}
	
	private int minor;
	private int major;
	
	public SLBeaconName(int major, int minor)
	{
		super();
		
		this.major = major;
		this.minor = minor;
	}
	
	public SLBeaconName(String beaconName) throws SLIndoorLocationException
	{
		try
		{
			// Minor comes first in the text: "1a.2b." plus the suffix gives minor 26 and major 43.
			// Fewer than three parts, a null name or non-hex digits all raise inside the try and
			// are rethrown as SLIndoorLocationException; parts past the third are ignored.
			String[] parts = beaconName.split("\\.");
			
			minor = Integer.parseInt(parts[0], 16);
			major = Integer.parseInt(parts[1], 16);
			if (!parts[2].equals("6e42f68ad0d1467ba23"))
				throw new SLIndoorLocationException("Cannon create SLBeaconName, invalid beaconName " + beaconName);
		}
		catch (Exception e)
		{
			throw new SLIndoorLocationException("Cannon create SLBeaconName, invalid beaconName " + beaconName);
		}
	}

	public int getMinor()
	{
		return minor;
	}

	public int getMajor()
	{
		return major;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof SLBeaconName))
		{
			return false;
		}
		
		SLBeaconName that = (SLBeaconName) o;
		
		if (minor != that.minor)
		{
			return false;
		}
		if (major != that.major)
		{
			return false;
		}
		
		return true;
	}

	@Override
	public BeaconId toBeaconId() 
	{
		return BeaconIdentifierCache.intern(new BeaconId(proximityUuid, major, minor));
	}

	@Override
	public SLBeaconName toSLBeaconName()
	{
		return this;
	}
	
	@Override
	public String asString()
	{
		return BeaconId.hexPart(minor) + "." + BeaconId.hexPart(major) + ".6e42f68ad0d1467ba23";
	}
	
	@Override
	public int hashCode()
	{
		int result;
		result = minor;
		// For example, minor 26 and major 43 give 26*31+43 = 849.
		result = 31 * result + major;
		return result;
	}

	@Override
	protected String sortKey()
	{
		
		return asString().replace(".", "");
	}
	
	@Override
	public String toString()
	{
		return "SLBeaconName [beaconName=" + this.asString() + ", minor=" + minor + ", major=" + major + "]";
	}
	
	public static class JsonSerializer extends JsonAdapter
	{
		private String uuid = null;
		private Integer major = null;
		private Integer minor = null;
		
		public SLBeaconName build() throws SLIndoorLocationException
		{
			// The constructor takes major before minor, the reverse of the text order. validate
			// must have run first, since unboxing a null major or minor would throw.
			final SLBeaconName entity = new SLBeaconName(major, minor);
			return BeaconIdentifierCache.intern(entity);
		}
		
		@Override
		public void write(JsonWriter writer, JsonSerializable object) throws JsonWriteException, IOException
		{
			writeSLBeaconName(writer, (SLBeaconName)object);
		}
		
		public void writeSLBeaconName(JsonWriter writer, SLBeaconName object) throws JsonWriteException, IOException
		{
			// The uuid field always carries the fixed suffix literal, which validate checks on
			// read.
			writer.writeField("uuid", "6e42f68ad0d1467ba23");
			writer.writeField("major", object.major);
			writer.writeField("minor", object.minor);
		}
		
		@Override
		public boolean readField(String fieldName, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException
		{
			if("uuid".equals(fieldName))
			{
				uuid = reader.getText();
			}
			else if("major".equals(fieldName))
			{
				major = reader.getIntValue();
			}
			else if("minor".equals(fieldName))
			{
				minor = reader.getIntValue();
			}
			else {
				return false;
			}
			return true;
		}
		
		@Override
		public void validate() throws SLMissingJsonFieldException
		{
			if (uuid == null)
			{
				throw new SLMissingJsonFieldException("uuid field is missing");
			}
			// The uuid must equal the same literal that writeSLBeaconName emits.
			if (!uuid.equals("6e42f68ad0d1467ba23"))
			{
				throw new SLMissingJsonFieldException("uuid is wrong");
			}
			if (major == null)
			{
				throw new SLMissingJsonFieldException("major field is missing");
			}
			if (minor == null)
			{
				throw new SLMissingJsonFieldException("minor field is missing");
			}
		}
		
		@Override
		public JsonAdapter<SLBeaconName> createNew()
		{
			return new JsonSerializer();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException 
		{
			return build();
		}
	}
}
