/*
 * Holds an SLBeaconName identifier together with the device model, manufacturer and OS from
 * Quantity, and nests the adapter that serializes it. Output is a "beaconName" object followed by
 * the non-null device fields. On input, the adapter keeps the beacon name and passes every other
 * field name to an inner QuantityJsonAdapter. The expected order is readField for each field, then
 * validate, then build. Equality and hash add the beacon name to Quantity's device-field
 * comparison.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class GenericSLBeacon extends Quantity {

	private SLBeaconName beaconName;
	
	/**
	 * Used by Quantity.wrap; with no device data, model and manufacturer remain null and the OS
	 * stays UNDEFINED.
	 */
	public GenericSLBeacon(SLBeaconName beconName) {
		super();

		this.beaconName = beconName;
	}

	public GenericSLBeacon(SLBeaconName beaconName, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
		super(deviceModel, deviceManufacturer, deviceOs);
		
		this.beaconName = beaconName;
	}
	
	@Override
	public QuantityWrapper accept(SerializationId serializationId) {
		return new QuantityWrapper(serializationId, this);
	}

	@Override
	public BeaconIdentifier getIdentifier() {
		return this.beaconName;
	}

	@Override
	public void write(JsonWriter writer) throws JsonWriteException, IOException {
		// Writes through a throwaway adapter, so serializing never touches any adapter that is
		// partway through a read.
		new GenericSLBeaconJsonAdapter().writeBeaconFields(writer, this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
	
		// Quantity.equals already returned false for null or a different runtime class, so the
		// cast below cannot fail.
		if (getClass() != obj.getClass()) {
			return false;
		}

		GenericSLBeacon other = (GenericSLBeacon) obj;
		
		if (beaconName == null) {
			if (other.beaconName != null) {
				return false;
			}
		} else if (!beaconName.equals(other.beaconName)) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		
		// Example: a parent hash of 7 and a name hash of 3 give 31*7+3 = 220; a null name
		// contributes 0.
		int result = prime * super.hashCode();
		
		result += beaconName == null ? 0 : beaconName.hashCode();
		
		return result;
	}

	@Override
	public String toString() {
		return "GenericSLBeacon ["
				+ "beaconName=" + beaconName
				+ ", deviceModel=" + deviceModel
				+ ", deviceManufacturer=" + deviceManufacturer
				+ ", deviceOs=" + deviceOs
				+ "]";
	}

	public static class GenericSLBeaconJsonAdapter extends JsonAdapter {
		/**
		 * Set only by readField, from the "beaconName" field; validate rejects the adapter while
		 * this is null.
		 */
		private SLBeaconName beaconName = null;
		
		private QuantityJsonAdapter		quantityAdapter = null;

		public GenericSLBeaconJsonAdapter() {
			this.quantityAdapter = new QuantityJsonAdapter();
		}

		public GenericSLBeacon build() throws SLIndoorLocationException {
			// Missing device fields come through as null; Quantity's constructor maps a null OS to
			// UNDEFINED.
			return new GenericSLBeacon(this.beaconName, quantityAdapter.getDeviceModel(), quantityAdapter.getDeviceManufacturer(), quantityAdapter.getDeviceOs());
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable obj) throws JsonWriteException, IOException {
			GenericSLBeacon instance = (GenericSLBeacon) obj;
			
			writeBeaconFields(writer, instance);
		}

		public void writeBeaconFields(JsonWriter writer, GenericSLBeacon instance) throws JsonWriteException, IOException {
			// The key must match the one readField checks, or a written record cannot be read
			// back.
			writer.writeObjectFieldStart("beaconName");
			
			new SLBeaconName.JsonSerializer().writeSLBeaconName(writer, instance.beaconName);
			
			writer.writeEndObject();
			
			quantityAdapter.writeQuantity(writer, instance);
		}
		
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIncompatibleVersionException, SLIndoorLocationException {
			if ("beaconName".equals(name)) {
				// The nested serializer consumes the whole "beaconName" object, and the cast
				// assumes it yields an SLBeaconName.
				this.beaconName = (SLBeaconName) new SLBeaconName.JsonSerializer().read(reader);
			} else if (!quantityAdapter.readField(name, reader)) {
				// An unknown field name returns false and leaves all state unchanged.
				return false;
			}
			
			return true;
		}
		
		@Override
		public void validate() throws SLMissingJsonFieldException {
			if (this.beaconName == null) {
				throw new SLMissingJsonFieldException("beaconName field is missing");
			}
			
			quantityAdapter.validate();
		}

		@Override
		public JsonAdapter<GenericSLBeacon> createNew() {
			return new GenericSLBeaconJsonAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return this.build();
		}
	}
}
