/*
 * Keeps two HashMaps in step, one from key to value and one from value to key, so lookups work in
 * both directions. The public constructor builds a second instance over the same two maps with
 * their roles swapped, and each instance points to the other as its inverse, so a change through
 * either one shows in both. put, remove and clear update both maps; the read methods inherited
 * from AbstractMap go through the read-only entrySet view of the forward map.
 */
package com.galtanor.obfuscated;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A bidirectional map on two hash maps. Putting a value that is already there under another key
 * moves it to the new key.
 */
public class HashBidirectionalMap<K, V> extends AbstractMap<K, V> implements BidirectionalMap<K, V> {

    private final Map<K, V> forward;
    private final Map<V, K> backward;
    private final HashBidirectionalMap<V, K> inverse;

    public HashBidirectionalMap() {
        forward = new HashMap<>();
        backward = new HashMap<>();
        // The inverse shares these same map objects with their roles swapped and takes this
        // instance as its own inverse, rather than building another pair.
        inverse = new HashBidirectionalMap<>(backward, forward, this);
    }

    private HashBidirectionalMap(Map<K, V> forward, Map<V, K> backward, HashBidirectionalMap<V, K> inverse) {
        this.forward = forward;
        this.backward = backward;
        this.inverse = inverse;
    }

    @Override
    public V put(K key, V value) {
        // Example: with a→1 and b→2, put(a, 2) first drops b, then replaces 1 under a and removes
        // 1 from the backward map, leaving only a→2 and returning 1.
        if (backward.containsKey(value)) {
            forward.remove(backward.get(value));
        }
        V old = forward.put(key, value);
        if (old != null) {
            backward.remove(old);
        }
        backward.put(value, key);
        return old;
    }

    @Override
    public V get(Object key) {
        return forward.get(key);
    }

    @Override
    public V remove(Object key) {
        V old = forward.remove(key);
        if (old != null) {
            backward.remove(old);
        }
        return old;
    }

    @Override
    public void clear() {
        forward.clear();
        backward.clear();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // Read-only, so entries cannot be removed or changed in a way that would leave the
        // backward map stale.
        return java.util.Collections.unmodifiableMap(forward).entrySet();
    }

    @Override
    public BidirectionalMap<V, K> inverse() {
        return inverse;
    }
}
