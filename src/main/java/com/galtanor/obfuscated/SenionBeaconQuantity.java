/*
 * Binds a SenionBeacon identifier to the device fields from Quantity, and nests the adapter that
 * serializes it. The adapter writes a "senionBeaconId" object followed by the non-null device
 * fields. On read it keeps the beacon and passes other field names to an inner
 * QuantityJsonAdapter, and validate insists the beacon was seen before build runs. equals and
 * hashCode are not overridden, so they come from Quantity and compare the runtime class and device
 * fields only, not the beacon.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class SenionBeaconQuantity extends Quantity {

	private SenionBeacon senionBeaconId;

	/**
	 * Quantity.wrap calls this; model and manufacturer stay null and the OS UNDEFINED.
	 */
	public SenionBeaconQuantity(SenionBeacon senionBeaconId) {
		super();

		this.senionBeaconId = senionBeaconId;
	}
	
	public SenionBeaconQuantity(SenionBeacon senionBeaconId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
		super(deviceModel, deviceManufacturer, deviceOs);
		
		this.senionBeaconId = senionBeaconId;
	}
	
	@Override
	public QuantityWrapper accept(SerializationId serializationId) {
		return new QuantityWrapper(serializationId, this);
	}

	@Override
	public BeaconIdentifier getIdentifier() {
		return senionBeaconId;
	}

	@Override
	public void write(JsonWriter writer) throws JsonWriteException, IOException {
		// A new adapter per call keeps writing independent of any adapter state left over from
		// reading.
		new SenionBeaconQuantityJsonAdapter().writeBeaconFields(writer, this);
	}

	public static class SenionBeaconQuantityJsonAdapter extends JsonAdapter {
		/**
		 * Null until readField sees "senionBeaconId".
		 */
		private SenionBeacon senionBeaconId = null;
		private QuantityJsonAdapter	quantityAdapter = null;

		public SenionBeaconQuantityJsonAdapter() {
			this.quantityAdapter = new QuantityJsonAdapter();
		}

		public SenionBeaconQuantity build() throws SLIndoorLocationException {
			// Device fields absent from the JSON arrive as null; the OS is then normalized to
			// UNDEFINED by Quantity's constructor.
			return new SenionBeaconQuantity(this.senionBeaconId, quantityAdapter.getDeviceModel(), quantityAdapter.getDeviceManufacturer(), quantityAdapter.getDeviceOs());
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable obj) throws JsonWriteException, IOException {
			SenionBeaconQuantity instance = (SenionBeaconQuantity) obj;
			
			writeBeaconFields(writer, instance);
		}

		public void writeBeaconFields(JsonWriter writer, SenionBeaconQuantity instance) throws JsonWriteException, IOException {
			// The key here and the one readField matches must stay identical for a record to read
			// back.
			writer.writeObjectFieldStart("senionBeaconId");
			
			new SenionBeacon.JsonSerializer().writeSenionBeacon(writer, instance.senionBeaconId);
			
			writer.writeEndObject();
			
			quantityAdapter.writeQuantity(writer, instance);
		}
		
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIncompatibleVersionException, SLIndoorLocationException {
			if ("senionBeaconId".equals(name)) {
				// The cast assumes the serializer returns a SenionBeacon for this field's nested
				// object.
				this.senionBeaconId = (SenionBeacon) new SenionBeacon.JsonSerializer().read(reader);
			} else if (!quantityAdapter.readField(name, reader)) {
				// An unknown field gives false so the caller can decide how to handle it.
				return false;
			}
			
			return true;
		}
		
		@Override
		public void validate() throws SLMissingJsonFieldException {
			if (this.senionBeaconId == null) {
				throw new SLMissingJsonFieldException("senionBeaconId field is missing");
			}
			
			quantityAdapter.validate();
		}

		@Override
		public JsonAdapter<SenionBeaconQuantity> createNew() {
			return new SenionBeaconQuantityJsonAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return this.build();
		}
	}

	@Override
	public String toString() {
		return "SenionBeaconQuantity ["
				+ "senionBeaconId=" + senionBeaconId
				+ ", deviceModel=" + deviceModel
				+ ", deviceManufacturer=" + deviceManufacturer
				+ ", deviceOs=" + deviceOs
				+ "]";
	}

}
