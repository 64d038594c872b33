package com.galtanor.obfuscated;

/**
 * Told when a filter has finished a reset.
 */
public interface CompletionListener {

    void onComplete();
}
