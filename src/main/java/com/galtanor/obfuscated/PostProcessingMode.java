package com.galtanor.obfuscated;

/**
 * What is done to a filter's position before it is reported: nothing, or smoothing.
 */
public enum PostProcessingMode {
    /**
     * NONE reports the filter's position unchanged.
     */
    NONE,
    SMOOTHING
}
