/*
 * Declares a single callback that a source invokes when it reports completion.
 */
package com.galtanor.obfuscated;

/**
 * Called when a source reports completion.
 */
public interface CompletionListener {

    void onComplete();
}
