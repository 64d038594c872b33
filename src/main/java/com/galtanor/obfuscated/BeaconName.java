/*
 * Wraps an arbitrary string as a generic BLE beacon name, with value equality on that string. It
 * converts on demand to BeaconId or SLBeaconName by reparsing the text, returning null when the
 * text does not fit. The nested JsonSerializer reads a single beaconName field, validates it and
 * builds an interned instance.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class BeaconName extends AbstractBeaconName
{
	public static final QuantityType type = QuantityType.BLE_GENERIC;
	
	@Override
	public QuantityType getType() {
		return type;
	}

	public static BeaconName create(String beaconName)
	{
		// Never returns null: any string is accepted and interned, so an earlier equal name comes
		// back instead of the new object.
		BeaconName beaconName2 = new BeaconName(beaconName);
		return BeaconIdentifierCache.intern(beaconName2);
	}


	private String beaconName = null;
	
	public BeaconName(String beaconName)
	{
		super();
		
		this.beaconName = beaconName;
	}
	
	
	public String getBeaconName()
	{
		return beaconName;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BeaconName other = (BeaconName) obj;
		if (beaconName == null) {
			if (other.beaconName != null)
				return false;
		} else if (!beaconName.equals(other.beaconName))
			return false;
		return true;
	}
	
	@Override
	public BeaconId toBeaconId() 
	{
		try
		{
			// Reparses the name with BeaconId's own rules; any exception yields null rather than
			// propagating.
			BeaconId beaconId = new BeaconId(beaconName);
			return BeaconIdentifierCache.intern(beaconId);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	@Override
	public SLBeaconName toSLBeaconName() 
	{
		try
		{
			// The SLBeaconName string constructor wraps every parse failure in
			// SLIndoorLocationException, so this catch covers all malformed names.
			SLBeaconName slBeaconName = new SLBeaconName(beaconName);
			return BeaconIdentifierCache.intern(slBeaconName);
		}
		catch (SLIndoorLocationException e)
		{
			return null;
		}
	}
	
	@Override
	public String asString()
	{
		return beaconName;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null name gives 31, otherwise 31 plus the string's hash, which matches equals
		// comparing only beaconName.
		result = prime * result + ((beaconName == null) ? 0 : beaconName.hashCode());
		return result;
	}
	
	@Override
	protected String sortKey() {
		// The tilde prefix sorts after ASCII digits and letters, so plain names order after keys
		// that start with those characters, for example "~abc" after "abc".
		return "~" + beaconName;
	}
	
	@Override
	public String toString()
	{
		// With the verbose flag, the bare asString text is shown instead of the labelled form.
		if (BeaconIdentifier.verbose)  return super.toString();
		return "BeaconName [beaconName=" + beaconName + "]";
	}
	
	public static class JsonSerializer extends JsonAdapter
	{
		/**
		 * Stays null until readField sees beaconName, and validate rejects it while it is still
		 * null.
		 */
		private String beaconName = null;
		
		public BeaconName build() throws SLIndoorLocationException
		{
			final BeaconName entity = new BeaconName(beaconName);
			
			return BeaconIdentifierCache.intern(entity);
		}
		
		@Override
		public void write(JsonWriter writer, JsonSerializable object) throws JsonWriteException, IOException
		{
			writeBeaconName(writer, (BeaconName)object);
		}
		
		public void writeBeaconName(JsonWriter writer, BeaconName object) throws JsonWriteException, IOException
		{
			writer.writeField("beaconName", object.beaconName);
		}
		
		@Override
		public boolean readField(String fieldName, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException
		{
			if("beaconName".equals(fieldName))
			{
				beaconName = reader.getText();
			}
			
			// Reports true for every field name but stores only beaconName.
			return true;
		}
		
		@Override
		public void validate() throws SLMissingJsonFieldException
		{
			if (beaconName == null)
			{
				throw new SLMissingJsonFieldException("beaconName field is missing");
			}
		}
		
		@Override
		public JsonAdapter<BeaconName> createNew()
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
