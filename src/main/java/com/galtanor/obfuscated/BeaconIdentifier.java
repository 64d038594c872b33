/*
 * Common base for every kind of beacon or scan identifier. Subclasses supply value equality,
 * hashing, a string form and a sort key, and convert to BeaconId or SLBeaconName where they can.
 * Ordering goes through sortKey, so identifiers of different subclasses compare only by their key
 * strings.
 */
package com.galtanor.obfuscated;

public abstract class BeaconIdentifier implements JsonSerializable, Comparable
{
	/**
	 * Static flag shared by all identifiers; BeaconName.toString checks it to switch to the bare
	 * asString form.
	 */
	public static boolean verbose = false; 

	
	@Deprecated
	public static BeaconIdentifier parseAny(String identifier)
	{
		// Tries each format in turn and returns the first that accepts the text. SenionBeacon only
		// takes 10-character input, and BeaconName.create accepts any string, so it goes last.
		BeaconIdentifier result;
		if ((result = WifiGenericId.tryCreate(identifier)) != null) {
			return result;
		}
		if ((result = SenionBeacon.create(identifier)) != null) {
			return result;
		}
		if ((result = BeaconId.parse(identifier)) != null) {
			return result;
		}
		if ((result = SLBeaconName.create(identifier)) != null) {
			return result;
		}
		if ((result = BeaconName.create(identifier)) != null) {
			return result;
		}
		return null;
	}
	
	public int compareSortKey(BeaconIdentifier identifier2) 
	{
		return this.sortKey().compareTo(identifier2.sortKey());
	}
	
	protected abstract String sortKey(); 
	
	/**
	 * Defaults to false; SLBeaconName returns its static flag and SenionBeacon always returns
	 * true.
	 */
	public boolean isEnabled()
	{
		return false;
	}
	
	public abstract QuantityType getType();

	@Override
	public int compareTo(Object obj) 
	{
		// Throws ClassCastException when obj is not a BeaconIdentifier.
		return compareSortKey((BeaconIdentifier) obj);
	}

	@Override
	public abstract boolean equals(Object obj);

	public abstract BeaconId toBeaconId();

	public abstract SLBeaconName toSLBeaconName();

	public abstract String asString();
	
	@Override
	abstract public int hashCode();
	
	@Override
	public String toString()
	{
		return asString();
	}
}
