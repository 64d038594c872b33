/*
 * Registers completion callbacks and triggers the completion event.
 */
package com.galtanor.obfuscated;

public interface NavFilterSource {


    void addCompletionCallback(CompletionListener completionCallback);
    void fireCompletion();
}
