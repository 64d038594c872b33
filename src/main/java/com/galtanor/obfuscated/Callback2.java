package com.galtanor.obfuscated;

/**
 * Called when a source reports completion.
 */
public interface Callback2 {

    void onComplete();
}
