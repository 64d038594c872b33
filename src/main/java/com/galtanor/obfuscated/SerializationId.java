/*
 * Identifier that is just an integer uid, with equality and hash on that value, an UNDEFINED type
 * and no beacon conversions.
 */
package com.galtanor.obfuscated;

public class SerializationId extends BeaconIdentifier
{
	public static final QuantityType type = QuantityType.UNDEFINED;
	
	/**
	 * Package-visible, and it can be changed through setUid after construction.
	 */
	int uid;
	
	public void setUid(int uid) {
		this.uid = uid;
	}

	public SerializationId(int uid)
	{
		super();
		
		this.uid = uid;
	}

	@Override
	public QuantityType getType() {
		return type;
	}

	public int getUid()
	{
		return uid;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SerializationId other = (SerializationId) obj;
		if (uid != other.uid)
			return false;
		return true;
	}

	@Override
	public BeaconId toBeaconId() 
	{
		return null;
	}

	@Override
	public SLBeaconName toSLBeaconName()
	{
		return null;
	}
	
	@Override
	public String asString()
	{
		return "" + uid;
	}
	
	@Override
	public int hashCode()
	{
		return uid;
	}

	@Override
	public String sortKey() {
		// Sorts by decimal text, so uid 10 orders before uid 9 because "1" comes before "9".
		return this.asString();
	}

	@Override
	public String toString() {
		return "SerializationId [uid=" + uid + "]";
	}
}
