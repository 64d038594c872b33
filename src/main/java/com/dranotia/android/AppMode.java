package com.dranotia.android;

/**
 * SDK Mode
 */
public enum AppMode {
    /**
     * Foreground
     */
    FOREGROUND,
    /**
     * Background
     */
    BACKGROUND
}
