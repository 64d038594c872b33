package com.galtanor.obfuscated;

import java.util.Set;

/**
 * The base of codecs of sets.
 */
public class SetTypeAdapterBase extends Codec<Set> {
}
