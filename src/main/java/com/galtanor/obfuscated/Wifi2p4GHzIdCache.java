/*
 * Maps each Wifi2p4GHzId to one shared instance. Entries are keyed weakly, and the value is only a
 * WeakReference to the same object, so an instance no longer used elsewhere can be collected. The
 * method is synchronized because WeakHashMap has no locking of its own.
 */
package com.galtanor.obfuscated;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class Wifi2p4GHzIdCache {
	
	private static final WeakHashMap<Wifi2p4GHzId, WeakReference<Wifi2p4GHzId>> instanceCache = new WeakHashMap<>();

	public synchronized static Wifi2p4GHzId canonicalize(Wifi2p4GHzId instance) {
		WeakReference<Wifi2p4GHzId> hashCode = instanceCache.get(instance);
		
		Wifi2p4GHzId possibleInstance = hashCode != null ? hashCode.get() : null;
		
		if (possibleInstance != null)
			return possibleInstance;
		
		instanceCache.put(instance, new WeakReference<>(instance));
		
		return instance;
	}
}
