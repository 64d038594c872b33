package com.dranotia.android;

/**
 * Determines the type of location provider to use
 */
public enum SourceType{
    /** Determines location using data from Mist servers */
    MIST,
    /** Determines location using data from the phone OS */
    OS,
    /** Returns the last location recorded by either MIST or OS */
    LASTKNOWN
}
