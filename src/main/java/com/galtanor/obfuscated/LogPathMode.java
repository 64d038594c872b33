/*
 * Five log path mode constants, one of them UNDEFINED.
 */
package com.galtanor.obfuscated;

public enum LogPathMode {
    LOGDATA_SUBPATH_DEFAULT_TO_BASE,
    LOGDATA_SUBPATH,
    MAP_BASE,
    SPECIFIED,
    UNDEFINED
}
