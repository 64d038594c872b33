package com.galtanor.obfuscated;

/**
 * A call to make on each listener.
 *
 * @param <T> the listener type
 */
public interface Callback3<T> {

    void invoke(T listener);
}
