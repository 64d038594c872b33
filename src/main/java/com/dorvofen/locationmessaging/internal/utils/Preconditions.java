package com.dorvofen.locationmessaging.internal.utils;

/**
 * Argument checks.
 */
public final class Preconditions {

    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private Preconditions() {
    }

    /**
     * @return the reference, when it is not null
     * @throws NullPointerException with the message, when it is null
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
