package com.galtanor.obfuscated;

/**
 * An unordered map where the keys are objects and values are int primitives.
 *
 * @param <K>
 *            the key type
 */
public class ObjectIntMap<K>
{
    // backing storage
    K[]                                     keys;
    /**
     * Holds the value at the same index as its key in keys.
     */
    int[]                            values;
    // current size
    public         int                                       size;
    // maximum size without rehashing (capacity * loadFactor)
    private int                            threshold;
    // max capacity
    int                            capacity;
    // indexshift
    private     int                              indexShift;
    private final float loadFactor;
    private final int           stashSize;
    private       int          indexMask;
    private       int               probeLimit;

    /**
     * Creates a new map with an initial capacity of 32 and load factor of 0.8.
     */
    public ObjectIntMap()
    {
        this(32, 0.8f);
    }

    /**
     * Creates a new map with the specified initial capacity and load factor.
     * Size will always be 2^n
     * @param initialCapacity Sets the initial capacity of the hashmap - It will be rounded up to 2^n
     * @param loadFactor decides when a resize is necessary
     * @throws IllegalArgumentException if initialCapacity is larger than 2^30
     */
    @SuppressWarnings("unchecked")
    public ObjectIntMap(int initialCapacity, float loadFactor)
    {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("initialCapacity must be >= 0: " + initialCapacity);
        if (initialCapacity > (1 << 30))
            throw new IllegalArgumentException("initialCapacity is too large: " + initialCapacity);
        this.capacity = HashUtils.nextPowerOfTwo(initialCapacity);

        if (loadFactor <= 0)
            throw new IllegalArgumentException("loadFactor must be > 0: " + loadFactor);
        this.loadFactor = loadFactor;

        // With the defaults: capacity 32, threshold 25, index mask 31 and a stash of max(3, 4*2) =
        // 8 slots.
        this.threshold = (int)(this.capacity * loadFactor);
        this.indexMask = this.capacity - 1;
        this.indexShift = 31 - Integer.numberOfTrailingZeros(this.capacity);
        this.stashSize = Math.max(3, (int)Math.ceil(Math.log(this.capacity)) * 2);
        // With capacity 32 this is max(min(32, 8), 5/8), which gives 8.
        this.probeLimit = Math.max(
                                      Math.min(this.capacity, 8), (int)Math.sqrt(this.capacity) / 8);

        // The stash slots follow the main table in the same arrays.
        keys = (K[])new Object[this.capacity + this.stashSize];
        values = new int[keys.length];
    }

    @Override
    public String toString()
    {
        if (size == 0)
        {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(32);
        buffer.append('{');
        K[] keys = this.keys;
        int[] values = this.values;

        // Scans from the highest slot down. The first pair found is written without a leading
        // separator, and the second loop continues from there.
        int i = keys.length;
        while (i-- > 0)
        {
            Object key = keys[i];

            if (key != null)
            {
                buffer.append(key);
                buffer.append('=');
                buffer.append(values[i]);
                break;
            }
        }
        while (i-- > 0)
        {
            Object key = keys[i];
            if (key == null)
            {
                continue;
            }
            buffer.append(", ");
            buffer.append(key);
            buffer.append('=');
            buffer.append(values[i]);
        }

        buffer.append('}');
        return buffer.toString();
    }
}
