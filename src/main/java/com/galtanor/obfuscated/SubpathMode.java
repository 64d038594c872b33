/*
 * Enumerates four named modes; the enum attaches no values or behaviour.
 */
package com.galtanor.obfuscated;

public enum SubpathMode {
	SUBPATH_IF_AVAILABLE,
	SUBPATH,
	SPECIFIED,
	UNDEFINED,
}
