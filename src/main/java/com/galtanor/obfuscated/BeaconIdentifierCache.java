/*
 * Interns identifiers so that equal values share one instance: the first object seen for a value
 * is stored, and later equal objects are answered with it. Every method locks the same class
 * monitor, and the typed overloads just cast the shared result back.
 */
package com.galtanor.obfuscated;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * provides objects through BeaconIdentifierCache.intern()
 */
public class BeaconIdentifierCache 
{
	/**
	 * Weak keys let unused entries drop out, and the value is held through a WeakReference so it
	 * does not keep its own key alive.
	 */
	private static final WeakHashMap<BeaconIdentifier, WeakReference<BeaconIdentifier>> cache = new WeakHashMap<>();

	public synchronized static BeaconIdentifier intern(BeaconIdentifier identifier) 
	{
		if (identifier == null)
			return null;
		
		WeakReference<BeaconIdentifier> ref = cache.get(identifier); 
		if (ref != null) 
		{
			// A referent that has already been cleared falls through, and the new object replaces
			// it.
			BeaconIdentifier cached = ref.get();
			if (cached != null)
				return cached;
		}
		
		cache.put(identifier, new WeakReference<BeaconIdentifier>(identifier));
		
		return identifier;
	}
	
	public synchronized static SLBeaconName intern(SLBeaconName identifier) {
		return (SLBeaconName) intern((BeaconIdentifier) identifier);
	}

	public synchronized static SenionBeacon intern(SenionBeacon identifier) {
		return (SenionBeacon) intern((BeaconIdentifier) identifier);
	}

	public synchronized static BeaconId intern(BeaconId identifier) {
		return (BeaconId) intern((BeaconIdentifier) identifier);
	}

	public synchronized static BeaconName intern(BeaconName identifier) {
		return (BeaconName) intern((BeaconIdentifier) identifier);
	}
}
