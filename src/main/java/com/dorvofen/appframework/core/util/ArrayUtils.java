package com.dorvofen.appframework.core.util;

/**
 * Array utility functions.
 */
public class ArrayUtils {
    /**
     * Check if the input array contains the long value.
     * 
     * @param fArray
     *            Array to check for value.
     * @param fValue
     *            Value in question.
     * @return <code>true</code> if the value is within the array. <code>false</code> otherwise.
     */
    public static boolean contains(long[] fArray, long fValue) {
        // Boxes each element so the generic overload can do the search; a null array throws before
        // any lookup, and an empty array yields false.
        Long[] lArray = new Long[fArray.length];
        for (int i = 0; i < fArray.length; i++) {
            lArray[i] = fArray[i];
        }
        return contains(lArray, fValue);
    }

    /**
     * Check if the input array contains the value.
     * 
     * @param fArray
     *            Array to check for the value.
     * @param fValue
     *            Value in question.
     * @return <code>true</code> if the value is within the array. <code>false</code> otherwise.
     */
    public static <T> boolean contains(T[] fArray, T fValue) {
        for (T candidate : fArray) {
            // Identity check first lets a null value match a null element; otherwise equals
            // decides, so boxed values with the same number match.
            if (candidate == fValue || (fValue != null && fValue.equals(candidate))) {
                return true;
            }
        }
        return false;
    }
}
