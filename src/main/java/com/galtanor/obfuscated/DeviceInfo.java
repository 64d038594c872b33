/*
 * Carries a device's identifier, SDK version, phone descriptors, generating application type and
 * OS, with value-based equality and a JSON mapping through DeviceInfoAdapter. The adapter buffers
 * each parsed value in its own fields and constructs a DeviceInfo only in build(); validate can
 * reject a record with an absent key before that. Enum and Version values travel as text: write
 * emits their string forms, and readField turns the text back through LogType.parse,
 * DeviceOs.parse and the Version constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.Version;

import java.io.IOException;

/**
 * This class stores basic information concerning a device, specific to both Android and iOS devices
 */
public class DeviceInfo implements JsonSerializable {

	protected String deviceId;
	protected Version sdkVersion;
	protected String phoneManufacturer;
	protected String phoneModel;
	protected String phoneProduct;
	protected String phoneFingerprint;
	protected LogType appType;
	protected DeviceOs deviceOs;

	/**
	 * Stores the arguments as given with no null checks; for parsed data, nulls are rejected in
	 * the adapter's validate.
	 */
	public DeviceInfo(String deviceId, Version sdkVersion, String phoneManufacturer, String phoneModel, String phoneProduct,
			String phoneFingerprint, LogType appType, DeviceOs deviceOs) {
		super();
		this.deviceId = deviceId;
		this.sdkVersion = sdkVersion;
		this.phoneManufacturer = phoneManufacturer;
		this.phoneModel = phoneModel;
		this.phoneProduct = phoneProduct;
		this.phoneFingerprint = phoneFingerprint;
		this.appType = appType;
		this.deviceOs = deviceOs;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appType == null) ? 0 : appType.hashCode());
		result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
		result = prime * result + ((deviceOs == null) ? 0 : deviceOs.hashCode());
		result = prime * result + ((phoneFingerprint == null) ? 0 : phoneFingerprint.hashCode());
		result = prime * result + ((phoneManufacturer == null) ? 0 : phoneManufacturer.hashCode());
		result = prime * result + ((phoneModel == null) ? 0 : phoneModel.hashCode());
		result = prime * result + ((phoneProduct == null) ? 0 : phoneProduct.hashCode());
		result = prime * result + ((sdkVersion == null) ? 0 : sdkVersion.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DeviceInfo other = (DeviceInfo) obj;
		// Enums are compared with != because each constant is a single instance; this also handles
		// a null on either side.
		if (appType != other.appType) {
			return false;
		}
		if (deviceId == null) {
			if (other.deviceId != null) {
				return false;
			}
		} else if (!deviceId.equals(other.deviceId)) {
			return false;
		}
		if (deviceOs != other.deviceOs) {
			return false;
		}
		if (phoneFingerprint == null) {
			if (other.phoneFingerprint != null) {
				return false;
			}
		} else if (!phoneFingerprint.equals(other.phoneFingerprint)) {
			return false;
		}
		if (phoneManufacturer == null) {
			if (other.phoneManufacturer != null) {
				return false;
			}
		} else if (!phoneManufacturer.equals(other.phoneManufacturer)) {
			return false;
		}
		if (phoneModel == null) {
			if (other.phoneModel != null) {
				return false;
			}
		} else if (!phoneModel.equals(other.phoneModel)) {
			return false;
		}
		if (phoneProduct == null) {
			if (other.phoneProduct != null) {
				return false;
			}
		} else if (!phoneProduct.equals(other.phoneProduct)) {
			return false;
		}
		if (sdkVersion == null) {
			if (other.sdkVersion != null) {
				return false;
			}
		} else if (!sdkVersion.equals(other.sdkVersion)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return String
				.format("DeviceInfo [deviceId=%s, sdkVersion=%s, phoneManufacturer=%s, phoneModel=%s, phoneProduct=%s, phoneFingerprint=%s, appType=%s, deviceOs=%s]",
						deviceId, sdkVersion, phoneManufacturer, phoneModel, phoneProduct, phoneFingerprint, appType, deviceOs);
	}

	/**
	 * Parsing state lives in the eight package-private fields below, all starting null. readField
	 * sets them, validate checks them and build combines them, so one adapter serves one record.
	 */
	public static class DeviceInfoAdapter extends JsonAdapter {

		String deviceId = null;
		Version sdkVersion = null;
		String phoneManufacturer = null;
		String phoneModel = null;
		String phoneProduct = null;
		String phoneFingerprint = null;
		LogType appType = null;
		DeviceOs deviceOs = null;

		
		/**
		 * Builds a new DeviceInfo on every call from the current buffered values; it does not run
		 * validate itself, so calling it without validate can yield a DeviceInfo with null fields.
		 */
		public DeviceInfo build() throws SLIndoorLocationException {
			return new DeviceInfo(deviceId, sdkVersion, phoneManufacturer
					,  phoneModel, phoneProduct, phoneFingerprint
					, appType, deviceOs);
		}
		
		@Override
		public void write(JsonWriter writer, JsonSerializable value) throws JsonWriteException, IOException {
			this.write(writer, (DeviceInfo) value);
		}
		
		/**
		 * Precondition: sdkVersion, appType and deviceOs must be non-null, because their toString,
		 * getValue and getCode are called directly. A raw newline is written between entries, and
		 * the enclosing braces are left to the caller.
		 */
		public void write(JsonWriter writer, DeviceInfo value) throws JsonWriteException, IOException {

			writer.writeStringField("deviceId", value.deviceId);
			writer.writeRaw("\n");
			writer.writeStringField("sdkVersion", value.sdkVersion.toString());
			writer.writeRaw("\n");
			writer.writeStringField("phoneManufacturer", value.phoneManufacturer);
			writer.writeRaw("\n");
			writer.writeStringField("phoneModel", value.phoneModel);
			writer.writeRaw("\n");
			writer.writeStringField("phoneProduct", value.phoneProduct);
			writer.writeRaw("\n");
			writer.writeStringField("phoneFingerprint", value.phoneFingerprint);
			writer.writeRaw("\n");
			// appType and deviceOs go out as their codes (for example LOGAPP or ASSET-TAG), which
			// are the same strings parse matches on the way back.
			writer.writeStringField("appType", value.appType.getValue());
			writer.writeRaw("\n");
			writer.writeStringField("deviceOs", value.deviceOs.getCode());

		}

		@Override
		public boolean readField(String fieldName, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException {

			// Returns false only for unknown keys; a repeated key overwrites the earlier value.
			boolean fieldMatch = true;

			if ("deviceId".equals(fieldName)) {
				this.deviceId = reader.getText();
			}
			else if ("sdkVersion".equals(fieldName)) {
				this.sdkVersion = new Version(reader.getText());
			}
			else if ("phoneManufacturer".equals(fieldName)) {
				this.phoneManufacturer = reader.getText();
			}
			else if ("phoneModel".equals(fieldName)) {
				this.phoneModel = reader.getText();
			}
			else if ("phoneProduct".equals(fieldName)) {
				this.phoneProduct = reader.getText();
			}
			else if ("phoneFingerprint".equals(fieldName)) {
				this.phoneFingerprint = reader.getText();
			}
			else if ("appType".equals(fieldName)) {
				// Both parse methods are case-insensitive and throw IllegalArgumentException for
				// unknown text, and that exception propagates out of readField.
				this.appType = LogType.parse(reader.getText());
			}
			else if ("deviceOs".equals(fieldName)) {
				this.deviceOs = DeviceOs.parse(reader.getText());
			}
			else {
				fieldMatch = false;
			}
			
			return fieldMatch;
		}
		
		@Override
		public void validate() throws SLMissingJsonFieldException {
			// The checks run in field order and stop at the first missing field, so the message
			// names only that one.
			if (this.deviceId == null) {
				throw new SLMissingJsonFieldException("userId/deviceId field is missing");
			}
			if (this.sdkVersion == null) {
				throw new SLMissingJsonFieldException("sdkVersion field is missing");
			}
			if (this.phoneManufacturer == null) {
				throw new SLMissingJsonFieldException("phoneManufacturer field is missing");
			}
			if (this.phoneModel == null) {
				throw new SLMissingJsonFieldException("phoneModel field is missing");
			}
			if (this.phoneProduct == null) {
				throw new SLMissingJsonFieldException("phoneProduct field is missing");
			}
			if (this.phoneFingerprint == null) {
				throw new SLMissingJsonFieldException("phoneFingerprint field is missing");
			}
			if (this.appType == null) {
				throw new SLMissingJsonFieldException("appType field is missing");
			}
			if (this.deviceOs == null) {
				throw new SLMissingJsonFieldException("deviceOs field is missing");
			}
		}
		
		public DeviceInfoAdapter newInstance() {
			return new DeviceInfoAdapter();
		}

		@Override
		public JsonAdapter createNew() {
			// Delegates to newInstance, so both return a fresh, empty adapter.
			return newInstance();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return build();
		}
	}
}
