package com.galtanor.obfuscated;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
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
        inverse = new HashBidirectionalMap<>(backward, forward, this);
    }

    private HashBidirectionalMap(Map<K, V> forward, Map<V, K> backward, HashBidirectionalMap<V, K> inverse) {
        this.forward = forward;
        this.backward = backward;
        this.inverse = inverse;
    }

    @Override
    public V put(K key, V value) {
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
    public Set<Entry<K, V>> entrySet() {
        return new AbstractSet<Entry<K, V>>() {
            @Override
            public Iterator<Entry<K, V>> iterator() {
                Iterator<Entry<K, V>> it = forward.entrySet().iterator();
                return new Iterator<Entry<K, V>>() {
                    private Entry<K, V> last;

                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public Entry<K, V> next() {
                        last = it.next();
                        return new AbstractMap.SimpleImmutableEntry<>(last);
                    }

                    @Override
                    public void remove() {
                        it.remove();
                        backward.remove(last.getValue());
                    }
                };
            }

            @Override
            public int size() {
                return forward.size();
            }
        };
    }

    @Override
    public BidirectionalMap<V, K> inverse() {
        return inverse;
    }
}
