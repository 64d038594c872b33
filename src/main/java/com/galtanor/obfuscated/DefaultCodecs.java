package com.galtanor.obfuscated;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The codecs every registry starts with: the built-in value types and the arrays.
 */
public class DefaultCodecs {

    /**
     * One fixed list per instance. The unmodifiable wrapper stops callers of getCodecs from adding
     * or removing codecs.
     */
    private final List<Codec<?>> codecs = Collections.unmodifiableList(Arrays.<Codec<?>>asList(
        new DefaultTypeAdapters.BooleanAdapter(), new DefaultTypeAdapters.IntegerAdapter(),
        new DefaultTypeAdapters.LongAdapter(), new DefaultTypeAdapters.DoubleAdapter(),
        new DefaultTypeAdapters.StringAdapter(), new ArrayTypes.ShortArray(), new ArrayTypes.ByteArray()));

    public List<Codec<?>> getCodecs() {
        return codecs;
    }
}
