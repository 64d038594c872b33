/*
 * Lookups between serialization ids and beacon identifiers, in both directions.
 */
package com.galtanor.obfuscated;

public interface QuantityIdMapper
{
    BeaconIdentifier getBeacon(SerializationId uid);

    SerializationId getId(BeaconIdentifier quantityId);
}
