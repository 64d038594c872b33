/*
 * Reporter of ErrorCode events that can also handle a whole SdkException.
 */
package com.galtanor.obfuscated;

public interface ErrorReporter extends Reporter<ErrorCode> {

    void handle(final SdkException sdkEx);
}
