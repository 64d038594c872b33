/*
 * Extends the Map codec with two flags, null keys and empty values, both true by default.
 */
package com.galtanor.obfuscated;

import java.util.Map;

public class BooleanMapOptions extends Codec<Map> {
    private boolean allowNullKeys = true;
    private boolean allowEmptyValues = true;
}
