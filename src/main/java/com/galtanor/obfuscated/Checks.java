package com.galtanor.obfuscated;

/**
 * Argument and result checks.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * @throws IllegalArgumentException when the parameter is null
     */
    public static void checkParameterIsNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter " + name + " must not be null");
        }
    }

    /**
     * @throws IllegalStateException when the value of the expression is null
     */
    public static void checkExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new IllegalStateException(expression + " must not be null");
        }
    }

    /** Null-safe equality. */
    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal, a null and a non-null never are, and otherwise a.equals(b) decides.
        return a == null ? b == null : a.equals(b);
    }
}
