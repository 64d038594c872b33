/*
 * Immutable region made of a UUID with an optional major and minor, usable as a hash key and
 * sortable. The key string joins the UUID key form with major and minor, and both the ordering and
 * the hash cached at construction come from it. The nested JsonSerializer writes and reads the
 * same three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class BeaconRegion implements JsonSerializable, Comparable
{
	private final Uuid uuid;
	private final Integer major;
	private final Integer minor;
	
	/**
	 * Computed once in the constructor; the fields are final, so it never goes stale.
	 */
	private final int hash;
	
	public BeaconRegion(Uuid uuid, Integer major, Integer minor)
	{
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.hash = computeHash();
	}
	
	private int computeHash() 
	{
		return (uuid.toKeyString() + major + minor).hashCode();
	}

	public int compareKeys(BeaconRegion other)
	{
		final int result = this.getKey().compareTo(other.getKey());
		// Ties on the key fall back to major as text, because concatenation blurs the split: major
		// 1 with minor 23 and major 12 with minor 3 both end in "123", and then "1" sorts before
		// "12".
		return result != 0 ? result : String.valueOf(this.major).compareTo(String.valueOf(other.major));
	}
	
	public String getKey() 
	{
		// A null major or minor appears as the text "null" in the key.
		return uuid.toKeyString() + major + minor;
	}

	@Override
	public int compareTo(Object obj)
	{
		return this.compareKeys((BeaconRegion)obj);
	}
	
	@Override
	public boolean equals(final Object obj)
	{
		if (obj instanceof BeaconRegion)
		{
			final BeaconRegion other = (BeaconRegion) obj;
			// the minor is only compared when a major is set
			return ((uuid.equals(other.uuid)) &&
					((major == null && other.major == null) ||
					 (major != null && major.equals(other.major) &&
					  ((minor == null && other.minor == null) || (minor != null && minor.equals(other.minor)))))
			);
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return hash;
	}

	@Override
	public String toString() 
	{
		return "BeaconRegion{" +
			     "uuid=" + uuid +
			     ", major=" + major +
			     ", minor=" + minor +
			     '}';
	}
	
	
	public static class JsonSerializer extends JsonAdapter
	{
		private Uuid uuid = null;
		private Integer major = null;
		private Integer minor = null;
		
		public BeaconRegion build() throws SLIndoorLocationException
		{
			return new BeaconRegion(uuid, major, minor);
		}
		
		@Override
		public void write(JsonWriter writer, JsonSerializable object) throws JsonWriteException, IOException
		{
			writeBeaconRegion(writer, (BeaconRegion)object);
		}
		
		public void writeBeaconRegion(JsonWriter writer, BeaconRegion object) throws IOException
		{
			// The UUID is written as lowercase hex, and major and minor are written only when set,
			// so they read back as null when absent.
			writer.writeField("uuid", object.uuid.toHexString().toLowerCase());
			if (object.major != null) {
				writer.writeField("major", object.major.intValue());
			}
			if (object.minor != null)  {
				writer.writeField("minor", object.minor.intValue());
			}
		}
		
		@Override
		public boolean readField(String fieldName, JsonReader reader) throws IOException, SLJsonProcessingException
		{
			if("uuid".equals(fieldName))
			{
				try {
					// A malformed UUID string surfaces as SLJsonProcessingException instead of
					// IllegalArgumentException.
					uuid = new Uuid(reader.getText());
				} catch (IllegalArgumentException e) {
					throw new SLJsonProcessingException("BeaconRegion: uuid could not be parsed!");
				}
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
				// Unknown field names are reported as not handled.
				return false;
			}
			return true;
		}
		
		@Override
		public void validate() throws SLMissingJsonFieldException
		{
			// Only uuid is required; a missing major or minor simply stays null in the built
			// region.
			if (uuid == null)
			{
				throw new SLMissingJsonFieldException("uuid field is missing");
			}
		}
		
		@Override
		public JsonAdapter<BeaconRegion> createNew()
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
