/*
 * Five filter mode constants, one of them UNDEFINED.
 */
package com.galtanor.obfuscated;

public enum FilterMode2 {
    RAW,
    CLASSIC,
    RESPONSIVE,
    SMOOTH,
    UNDEFINED
}
