/*
 * Parses a dotted version text into int parts once, at construction, and compares versions part by
 * part, treating missing parts as zero.
 */
package com.galtanor.slutilities.type;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A dotted version number such as "4.0.0"; versions compare part by part.
 */
public class Version implements Comparable<Version>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String text;
    private final int[] parts;

    public Version(String text) {
        this.text = text.trim();
        String[] split = this.text.split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            // A part that is not a plain integer throws NumberFormatException, and an empty text
            // gives one empty part and so also throws. split drops trailing empty parts, so "4."
            // parses as [4].
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    @Override
    public int compareTo(Version other) {
        // Missing parts count as 0, so "4.0" equals "4.0.0", and "4.1" is greater than "4.0.9"
        // because 1 > 0 at index 1.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        int end = parts.length;
        // Trailing zeros are trimmed before hashing, so versions that compare equal, such as
        // [4,0,0] and [4], hash alike.
        while (end > 0 && parts[end - 1] == 0) {
            end--;
        }
        return Arrays.hashCode(Arrays.copyOf(parts, end));
    }

    @Override
    public String toString() {
        return text;
    }
}
