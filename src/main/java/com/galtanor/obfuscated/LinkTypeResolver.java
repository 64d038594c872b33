/*
 * Chooses a LinkType for a given NetPos, and implementations decide how.
 */
package com.galtanor.obfuscated;

public interface LinkTypeResolver
{
    LinkType resolveType(NetPos netPos);
}
