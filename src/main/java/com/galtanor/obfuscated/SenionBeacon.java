/*
 * Identifier backed by a SenionBeaconId value, always reported as enabled. Every constructor
 * builds its own SenionBeaconId and caches the hash. create parses 10-character text and answers
 * null on failure, and toBeaconId packs the id into a long to derive major and minor under the
 * fixed class uuid. The nested JsonSerializer stores the id as a binary field.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class SenionBeacon extends BeaconIdentifier
{
	public static final Uuid uuid = new Uuid("11C7F1F83058B733CB03110EA9C11254");
	
	public static final QuantityType type = QuantityType.BLE_SENIONBEACON;

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public QuantityType getType() {
		return type;
	}

	public static SenionBeacon create(final String identifier)
	{
		// Any other length is refused before parsing is attempted.
		if (identifier.length() != 10)
			return null;
		try {
			return new SenionBeacon(identifier);
		} catch (Exception e) {
			return null;
		}
	}

	private final SenionBeaconId id;
	
	private final int hash;

	public SenionBeacon(byte[] id)
	{
		super();

		// A new SenionBeaconId is built from the argument, and the hash is taken from it right
		// after.
		this.id = new SenionBeaconId(id);
		
		hash = computeHash();
	}
	
	public SenionBeacon(SenionBeaconId id)
	{
		super();

		this.id = new SenionBeaconId(id);
		
		hash = computeHash();
	}
	
	public SenionBeacon(SenionBeacon identifier)
	{
		// Copying goes through the SenionBeaconId constructor, so the two objects share no id
		// instance.
		this(identifier.id);
	}
	
	public SenionBeacon(String id) throws SLIndoorLocationException 
	{
		this.id = new SenionBeaconId(id);
		hash = computeHash();
	}

	private int computeHash()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public SenionBeaconId getId() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SenionBeacon other = (SenionBeacon) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public BeaconId toBeaconId()
	{
		try {
			// The id becomes one 64-bit value that BeaconIdCodec splits into major and minor; an
			// id the codec rejects with IllegalArgumentException gives null.
			long id64 = BeaconIdCodec.toLong(id);
			return BeaconIdentifierCache.intern(new BeaconId(uuid, BeaconIdCodec.majorOf(id64), BeaconIdCodec.minorOf(id64)));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	@Override
	public SLBeaconName toSLBeaconName() 
	{
		// No SLBeaconName form exists for this type, so null is always returned.
		return null;
	}
	
	@Override
	public String asString()
	{
		return id.toIdString();
	}
	
	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	protected String sortKey() {
		return this.asString();
	}
	
	public static class JsonSerializer extends JsonAdapter
	{
		/**
		 * Raw id bytes from the binary "id" field; null until readField sees it.
		 */
		private byte[] id = null; 
		
		public SenionBeacon build() throws SLIndoorLocationException
		{
			final SenionBeacon result = new SenionBeacon(this.id);
			return BeaconIdentifierCache.intern(result);
		}
		
		@Override
		public void write(JsonWriter writer, JsonSerializable object) throws JsonWriteException, IOException
		{
			writeSenionBeacon(writer, (SenionBeacon)object);
		}
		
		public void writeSenionBeacon(JsonWriter writer, SenionBeacon object) throws JsonWriteException, IOException
		{
			writer.writeField("id", object.id.toBytes());
		}
		
		@Override
		public boolean readField(String fieldName, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
		{
			if("id".equals(fieldName))
			{
				this.id = reader.getBinaryValue();
			} else {
				return false;
			}
			return true;
		}
		
		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException
		{
			// A missing id raises SLIndoorLocationException directly, not the missing-field
			// exception the other serializers use.
			if (id == null)
			{
				throw new SLIndoorLocationException("id field is missing!");
			}
		}
		
		public JsonSerializer createBuilder()
		{
			return new JsonSerializer();
		}
		
		@Override
		public JsonAdapter createNew()
		{
			// Delegates, so both methods hand out a fresh, empty serializer.
			return createBuilder();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException 
		{
			return build();
		}
	}
}
