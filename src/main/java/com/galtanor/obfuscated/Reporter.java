package com.galtanor.obfuscated;

/**
 * Reports events of a kind E, with an exception or with the arguments of the event's message.
 *
 * @param <E> the kind of event
 */
public interface Reporter<E> {

    void report(E event, Throwable t);

    /**
     * The args fill the event's message, and no exception is attached.
     */
    void reportMessage(E event, Object... args);

    /** Reports only events whose reporting is enabled. */
    void reportIfEnabled(E event, Throwable t, Object... args);
}
