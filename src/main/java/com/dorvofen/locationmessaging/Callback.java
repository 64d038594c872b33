package com.dorvofen.locationmessaging;

/**
 * Simple callback to handle success or failure cases.
 */
public interface Callback<T> {

    /**
     * Called with the successful result from the operation.
     * @param value can be null depending on the call of the class using this interface
     */
    void onSuccess(T value);

    /**
     * Called when an exception occurred during the operation.
     *
     * @param throwable this is whatever error was thrown from the background operation this request called
     */
    void onFailed(Throwable throwable);
}
