package com.galtanor.obfuscated;

/**
 * A 128-bit UUID, given with or without dashes; kept as 32 upper-case hex digits.
 */
public class Uuid {

    private final String value;

    /**
     * @throws IllegalArgumentException when the text is not 32 hex digits
     */
    public Uuid(String text) {
        // Dashes are dropped wherever they stand, and lower case is accepted, so spellings
        // differing only in these give equal values.
        String hex = text.replace("-", "").toUpperCase();
        if (!hex.matches("[0-9A-F]{32}")) {
            throw new IllegalArgumentException("Not a UUID: " + text);
        }
        this.value = hex;
    }

    /** The 32 hex digits. */
    public String getValue() {
        return value;
    }

    public String toHexString() {
        return value;
    }

    /** The key it is looked up by: its hex digits. */
    public String toKeyString() {
        return value;
    }

    /** The dashed form 8-4-4-4-12. */
    public String toUuidString() {
        // Splits the 32 digits at offsets 8, 12, 16 and 20.
        return value.substring(0, 8) + "-" + value.substring(8, 12) + "-" + value.substring(12, 16) + "-"
               + value.substring(16, 20) + "-" + value.substring(20);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the normalised digits, so dashed and undashed input are equal.
        return o instanceof Uuid && value.equals(((Uuid) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return toUuidString();
    }
}
