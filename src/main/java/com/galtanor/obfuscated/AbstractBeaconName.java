/*
 * Base for name-style identifiers; parse first tries the dotted SLBeaconName form, otherwise wraps
 * the text as a plain BeaconName, and returns the interned instance.
 */
package com.galtanor.obfuscated;

public abstract class AbstractBeaconName extends BeaconIdentifier 
{
	public static AbstractBeaconName parse(String identifier)
	{
		SLBeaconName slBeaconName = SLBeaconName.create(identifier);
		if (slBeaconName != null)
			return BeaconIdentifierCache.intern(slBeaconName);

		BeaconName entity = BeaconName.create(identifier);
		return BeaconIdentifierCache.intern(entity);
		
	}
}
