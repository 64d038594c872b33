/*
 * Enumerates seven named modes; the enum attaches no values or behaviour to them.
 */
package com.galtanor.obfuscated;

public enum LogDataPathMode {
    LOGDATA_SUBPATH_DEFAULT_TO_LOGDATA_INIT,
    LOGDATA_SUBPATH,
    SPECIFIED_NETPOS,
    SPECIFIED_LOCATION,
	LOGDATA_INIT,
	UNDEFINED,
	OBSOLETE_LOGDATA_INIT_SUBPATH,
    ;
}
