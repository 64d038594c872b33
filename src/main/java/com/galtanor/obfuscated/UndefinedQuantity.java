/*
 * A Quantity with no identifier. It writes nothing, returns null from accept and getIdentifier,
 * and overrides getType to return UNDEFINED, because the inherited getType would dereference the
 * null identifier.
 */
package com.galtanor.obfuscated;

import java.io.IOException;

public class UndefinedQuantity extends Quantity {

	public UndefinedQuantity() {
		super();
	}

	@Override
	public QuantityWrapper accept(SerializationId serializationId) {
		return null;
	}

	@Override
	public BeaconIdentifier getIdentifier() {
		return null;
	}

	@Override
	public void write(JsonWriter writer) throws JsonWriteException, IOException {
	}

	@Override
	public QuantityType getType() {
		return QuantityType.UNDEFINED;
	}

}
