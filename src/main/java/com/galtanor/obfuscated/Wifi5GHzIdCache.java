/*
 * Keeps one live Wifi5GHzId per BSSID. Keys are held weakly, and each value is a WeakReference
 * back to the key, so a strong value does not pin the entry. Calls are synchronized around the
 * shared WeakHashMap.
 */
package com.galtanor.obfuscated;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class Wifi5GHzIdCache {
	
	private static final WeakHashMap<Wifi5GHzId, WeakReference<Wifi5GHzId>> instanceCache = new WeakHashMap<>();

	public synchronized static Wifi5GHzId canonicalize(Wifi5GHzId instance) {
		WeakReference<Wifi5GHzId> hashCode = instanceCache.get(instance);
		
		Wifi5GHzId possibleInstance = hashCode != null ? hashCode.get() : null;
		
		if (possibleInstance != null)
			return possibleInstance;
		
		instanceCache.put(instance, new WeakReference<>(instance));
		
		return instance;
	}
}
