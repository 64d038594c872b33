package com.dorvofen.mapping.manager;

/**
 * Receives the result of an asynchronous mapping call: exactly one of the two methods is called.
 *
 * @param <T> the type of the result
 */
public interface Callback<T> {

    /**
     * Called with the result when the call succeeded.
     *
     * @param result the result of the call
     */
    void onSuccess(T result);

    /**
     * Called when the call failed.
     *
     * @param throwable the cause of the failure
     */
    void onFailure(Throwable throwable);
}
