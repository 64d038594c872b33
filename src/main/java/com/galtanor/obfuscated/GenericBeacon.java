/*
 * Pairs a BeaconName identifier with the device model, manufacturer and OS held by Quantity, and
 * nests the adapter that moves it to and from JSON. Writing emits a "beaconName" object and then
 * the non-null device fields. Reading passes each field name to the adapter, which keeps the
 * beacon name itself and hands every other name to an inner QuantityJsonAdapter. A caller reads
 * all fields, calls validate, then build. Equality and hash combine the device fields with the
 * beacon name.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class GenericBeacon extends Quantity {

	private BeaconName beaconName;
	
	/**
	 * Device model and manufacturer stay null and the OS stays UNDEFINED; Quantity.wrap uses this
	 * when it has only an identifier.
	 */
	public GenericBeacon(BeaconName beconName) {
		super();

		this.beaconName = beconName;
	}

	public GenericBeacon(BeaconName beaconName, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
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
		// Each call makes a new adapter and uses only its writing half, so no read state carries
		// over between writes.
		new GenericBeaconJsonAdapter().writeBeaconFields(writer, this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Quantity.equals has already rejected null and a different runtime class, and compared
		// the three device fields, before the cast below.
		if (!super.equals(obj)) {
			return false;
		}
	
		if (getClass() != obj.getClass()) {
			return false;
		}

		GenericBeacon other = (GenericBeacon) obj;
		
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
		
		// Example: a parent hash of 10 and a name hash of 5 give 31*10+5 = 315; a null name adds
		// 0.
		int result = prime * super.hashCode();
		
		result += beaconName == null ? 0 : beaconName.hashCode();
		
		return result;
	}

	@Override
	public String toString() {
		return "GenericBeacon ["
				+ "beaconName=" + beaconName
				+ ", deviceModel=" + deviceModel
				+ ", deviceManufacturer=" + deviceManufacturer
				+ ", deviceOs=" + deviceOs
				+ "]";
	}

	public static class GenericBeaconJsonAdapter extends JsonAdapter {
		/**
		 * Stays null until readField sees "beaconName"; validate throws while it is still null.
		 */
		private BeaconName beaconName = null;
		
		private QuantityJsonAdapter		quantityAdapter = null;

		public GenericBeaconJsonAdapter() {
			this.quantityAdapter = new QuantityJsonAdapter();
		}

		public GenericBeacon build() throws SLIndoorLocationException {
			// Device fields the JSON lacked come through as null, and Quantity's constructor turns
			// a null OS into UNDEFINED.
			return new GenericBeacon(this.beaconName, quantityAdapter.getDeviceModel(), quantityAdapter.getDeviceManufacturer(), quantityAdapter.getDeviceOs());
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable obj) throws JsonWriteException, IOException {
			GenericBeacon instance = (GenericBeacon) obj;
			
			writeBeaconFields(writer, instance);
		}

		public void writeBeaconFields(JsonWriter writer, GenericBeacon instance) throws JsonWriteException, IOException {
			// The name is written as a nested object, while writeQuantity adds the device fields
			// as plain string fields at the same level.
			writer.writeObjectFieldStart("beaconName");
			
			new BeaconName.JsonSerializer().writeBeaconName(writer, instance.beaconName);
			
			writer.writeEndObject();
			
			quantityAdapter.writeQuantity(writer, instance);
		}
		
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIncompatibleVersionException, SLIndoorLocationException {
			// Returns true when this adapter or the Quantity adapter consumed the field, and false
			// for an unknown name so the caller decides what to do with it.
			if ("beaconName".equals(name)) {
				this.beaconName = (BeaconName) new BeaconName.JsonSerializer().read(reader);
			} else if (!quantityAdapter.readField(name, reader)) {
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
		public JsonAdapter<GenericBeacon> createNew() {
			return new GenericBeaconJsonAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return this.build();
		}
	}
	
}
