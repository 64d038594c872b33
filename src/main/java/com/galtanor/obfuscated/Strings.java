package com.galtanor.obfuscated;

/**
 * String helpers.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Whether the text ends with the suffix.
     *
     * @param ignoreCase compare ignoring case
     * @param defaults   a bit mask of the arguments left at their defaults (bit 1: ignoreCase,
     *                   which is then false)
     * @param marker     unused; marks the form with defaults
     */
    public static boolean endsWith(String text, String suffix, boolean ignoreCase, int defaults, Object marker) {
        // A set bit of value 2 forces a case-sensitive match, whatever ignoreCase says.
        boolean ignore = (defaults & 2) == 0 && ignoreCase;
        if (!ignore) {
            return text.endsWith(suffix);
        }
        // A suffix longer than the text gives a negative offset, for which regionMatches returns
        // false.
        return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
