/*
 * Base for measured entities. Each instance carries the device model, manufacturer and OS that
 * produced it, and each subclass supplies an identifier, a wrapper and JSON output. wrap maps an
 * identifier to the matching subclass by checking its runtime type. QuantityJsonAdapter reads and
 * writes only the three device fields, and the beacon adapters delegate to it for everything
 * except their identifier. Equality and hash depend on the exact runtime class and the device
 * fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public abstract class Quantity extends ExtendedData implements JsonSerializable {

	protected String deviceModel = null;
	protected String deviceManufacturer = null;
	protected DeviceOs	deviceOs = DeviceOs.UNDEFINED;

	/**
	 * Sets both strings to null and the OS to UNDEFINED.
	 */
	public Quantity() {
		this.deviceModel = null;
		this.deviceManufacturer = null;
		this.deviceOs = DeviceOs.UNDEFINED;
	}

	public Quantity(String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
		super();

		this.deviceModel = deviceModel;
		this.deviceManufacturer = deviceManufacturer;
		
		// A null OS becomes UNDEFINED, so an adapter that never saw "deviceOs" still yields a
		// non-null OS here.
		if (deviceOs != null)
			this.deviceOs = deviceOs;
		else
			this.deviceOs = DeviceOs.UNDEFINED;
	}

	public static Quantity wrap(BeaconIdentifier id) {
		// The checks run top to bottom and the first match wins, so an identifier that satisfies
		// more than one instanceof gets the earlier branch. An unmatched type returns null.
		if (id instanceof Wifi2p4GHzId)
			return new Wifi2p4Quantity((Wifi2p4GHzId) id);
		else if (id instanceof Wifi5GHzId)
			return new Wifi5Quantity((Wifi5GHzId) id);
		else if (id instanceof WifiGenericId)
			return new WifiGenericData((WifiGenericId) id);
		else if (id instanceof SenionBeacon)
			return new SenionBeaconQuantity((SenionBeacon) id);
		else if (id instanceof BeaconId)
			return new BeaconQuantity((BeaconId) id);
		else if (id instanceof SLBeaconName)
			return new GenericSLBeacon((SLBeaconName) id);
		else if (id instanceof BeaconName)
			return new GenericBeacon((BeaconName) id);
		else
			return null;
	}

	public abstract QuantityWrapper accept(SerializationId serializationId);
	
	public abstract BeaconIdentifier getIdentifier();

	public abstract void write(JsonWriter writer) throws JsonWriteException, IOException;
	
	public void setDeviceOs(DeviceOs os) {
		// Unlike the constructor, this stores null as given; writeQuantity then omits the
		// "deviceOs" field.
		this.deviceOs = os;
	}

	public QuantityType getType() {
		// Delegates to the identifier, so a subclass whose getIdentifier can return null must
		// override this.
		return this.getIdentifier().getType();
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public DeviceOs getDeviceOs() {
		return deviceOs;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		// Requires the exact runtime class, not just a common supertype, so two different
		// subclasses are never equal even with identical device fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		Quantity other = (Quantity) obj;
		
		if (deviceManufacturer == null) {
			if (other.deviceManufacturer != null) {
				return false;
			}
		} else if (!deviceManufacturer.equals(other.deviceManufacturer)) {
			return false;
		}
		
		if (deviceModel == null) {
			if (other.deviceModel != null) {
				return false;
			}
		} else if (!deviceModel.equals(other.deviceModel)) {
			return false;
		}
		
		if (deviceOs != other.deviceOs) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		
		// Example: with both strings null, result goes 31, +0, *31 = 961, +0, *31 = 29791, then
		// adds the OS hash.
		int result = prime;
		
		result += (deviceManufacturer == null) ? 0 : deviceManufacturer.hashCode();
		result *= prime;
		result += (deviceModel == null) ? 0 : deviceModel.hashCode();
		result *= prime;
		result += (deviceOs != null) ? deviceOs.hashCode() : 0;
		
		return result;
	}

	@Override
	public String toString() {
		return "Quantity [deviceModel=" + deviceModel + ", deviceManufacturer=" + deviceManufacturer + ", deviceOs="
				+ deviceOs + "]";
	}
	
	public static class QuantityJsonAdapter extends JsonAdapter {
		
		private String deviceModel = null;
		private String deviceManufacturer = null;
		/**
		 * Starts as null, not UNDEFINED, so the builder can tell that "deviceOs" was never read.
		 */
		private DeviceOs deviceOs = null;

		public QuantityJsonAdapter() {
		}

		public String getDeviceModel() {
			return deviceModel;
		}

		public String getDeviceManufacturer() {
			return deviceManufacturer;
		}

		public DeviceOs getDeviceOs() {
			return deviceOs;
		}

		public Quantity buildQuantity() throws SLIndoorLocationException {
			return null;
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable obj) throws JsonWriteException, IOException {
			Quantity instance = (Quantity) obj;
				
			writeQuantity(writer, instance);
		}
	
		public void writeQuantity(JsonWriter writer, Quantity instance) throws JsonWriteException, IOException {
			// Each field is written only when non-null, so a null model or manufacturer leaves no
			// key in the output.
			if (instance.deviceModel != null) {
				writer.writeStringField("deviceModel", instance.deviceModel);
			}
	
			if (instance.deviceManufacturer != null) {
				writer.writeStringField("deviceManufacturer", instance.deviceManufacturer);
			}
			
			if (instance.deviceOs != null) {
				// Writes the OS code, not the enum name, and DeviceOs.parse reads that code back
				// in readField.
				writer.writeStringField("deviceOs", instance.deviceOs.getCode());
			}
		}
	
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException {
			boolean result = true;
			
			if ("deviceModel".equals(name)) {
				this.deviceModel = reader.getText();
			} else if ("deviceManufacturer".equals(name)) {
				this.deviceManufacturer = reader.getText();
			} else if ("deviceOs".equals(name)) {
				this.deviceOs = DeviceOs.parse(reader.getText());
			} else {
				result = false;
			}
			
			return result;
		}
			
		@Override
		public void validate() throws SLMissingJsonFieldException {
		}

		@Override
		public JsonAdapter<Quantity> createNew() {
			return new QuantityJsonAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return this.buildQuantity();
		}
	}
}
