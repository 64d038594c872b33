/*
 * Holds one measurement keyed by a BeaconId, with an optional device model, manufacturer and OS
 * kept by the Quantity superclass, and reads and writes it as JSON. BeaconJsonAdapter handles both
 * directions: writing nests the id under "beaconId" and hands the device fields to
 * QuantityJsonAdapter, while reading collects fields through readField, checks them in validate
 * and builds a new BeaconQuantity in build. The instance's own write makes a fresh adapter on each
 * call, so no state from a read is involved.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Measurement tied to a BeaconId plus optional device details.
 */
public class BeaconQuantity extends Quantity {

	private BeaconId beaconId;

	/**
	 * Leaves the device details to the superclass's no-argument constructor; only the id is set
	 * here.
	 */
	public BeaconQuantity(BeaconId id) {
		super();

		this.beaconId = id;
	}
	
	public BeaconQuantity(BeaconId beaconId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
		super(deviceModel, deviceManufacturer, deviceOs);
		
		this.beaconId = beaconId;
	}
	
	@Override
	public QuantityWrapper accept(SerializationId serializationId) {
		return new QuantityWrapper(serializationId, this);
	}

	@Override
	public BeaconIdentifier getIdentifier() {
		return beaconId;
	}

	@Override
	public void write(JsonWriter writer) throws JsonWriteException, IOException {
		// Writes only the fields; the caller must open and close the enclosing object.
		new BeaconJsonAdapter().writeBeaconFields(writer, this);
	}

	public static class BeaconJsonAdapter extends JsonAdapter {
		/**
		 * Stays null until readField sees "beaconId"; validate rejects a read that never set it.
		 */
		private BeaconId beaconId = null;
		/**
		 * Holds the device fields of the current read and writes them; each adapter gets its own,
		 * so reads never share device values.
		 */
		private QuantityJsonAdapter	quantityAdapter = null;

		public BeaconJsonAdapter() {
			this.quantityAdapter = new QuantityJsonAdapter();
		}

		public BeaconQuantity build() throws SLIndoorLocationException {
			// Combines the id read here with the device values collected by the inner adapter;
			// JsonAdapter.read reaches this through buildRecord only after validate has passed.
			return new BeaconQuantity(this.beaconId, quantityAdapter.getDeviceModel(), quantityAdapter.getDeviceManufacturer(), quantityAdapter.getDeviceOs());
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable obj) throws JsonWriteException, IOException {
			// Any object that is not a BeaconQuantity fails here with a ClassCastException.
			BeaconQuantity instance = (BeaconQuantity) obj;
			
			writeBeaconFields(writer, instance);
		}

		public void writeBeaconFields(JsonWriter writer, BeaconQuantity instance) throws JsonWriteException, IOException {
			// The id is nested as its own object under "beaconId", followed by flat device fields.
			writer.writeObjectFieldStart("beaconId");
			
			new BeaconId.Serializer().writeBeaconId(writer, instance.beaconId);
			
			writer.writeEndObject();
			
			quantityAdapter.writeQuantity(writer, instance);
		}
		
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIncompatibleVersionException, SLIndoorLocationException {
			// Fields other than beaconId go to the shared device-field adapter; false means
			// neither recognized the field.
			if ("beaconId".equals(name)) {
				// The reader already stands on the value's START_OBJECT, because JsonAdapter.read
				// moves past the field name before calling readField.
				this.beaconId = new BeaconId.Serializer().read(reader);
			} else if (!quantityAdapter.readField(name, reader)) {
				return false;
			}
			
			return true;
		}
		
		@Override
		public void validate() throws SLMissingJsonFieldException {
			// Only beaconId is required; device fields may be missing.
			if (this.beaconId == null) {
				throw new SLMissingJsonFieldException("beaconId field is missing");
			}
			
			// The device fields are checked after the id, so a missing id is reported first.
			quantityAdapter.validate();
		}

		@Override
		public JsonAdapter<BeaconQuantity> createNew() {
			// A new adapter also brings a new inner device adapter, so each read starts with no id
			// and no device values.
			return new BeaconJsonAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return this.build();
		}
	}

	@Override
	public String toString() {
		// deviceModel, deviceManufacturer and deviceOs are the superclass's fields; the id is
		// printed through its own toString.
		return "Beacon ["
				+ "beaconId=" + beaconId
				+ ", deviceModel=" + deviceModel
				+ ", deviceManufacturer=" + deviceManufacturer
				+ ", deviceOs=" + deviceOs
				+ "]";
	}
	
}
