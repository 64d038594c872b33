package com.galtanor.obfuscated;

import java.util.Map;

/**
 * A map whose values are unique too, so it can be looked up from either side.
 */
public interface BidirectionalMap<K, V> extends Map<K, V> {

    /** The same pairs, from value to key. */
    BidirectionalMap<V, K> inverse();
}
