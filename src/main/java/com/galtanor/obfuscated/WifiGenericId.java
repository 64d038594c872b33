/*
 * A WiFi identifier not tied to a band, typed WIFI_GENERIC. It accepts the same BSSID formats
 * WifiId validates. Its adapter reads and writes one "bssid" field. Unlike the band-specific ids,
 * build skips any cache, so each read creates a new object; equality still holds through WifiId's
 * BSSID comparison. toString defers to the parent when the inherited verbose flag is set.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class WifiGenericId extends WifiId {

	// Using plain and colon format here
	public WifiGenericId(String bssid) throws SLIndoorLocationException {
		super(bssid, QuantityType.WIFI_GENERIC);
	}
	
	/**
	 * A BSSID that fails validation yields null here instead of an exception.
	 */
	public static WifiGenericId tryCreate(String bssid) {
		try {
			return new WifiGenericId(bssid);
		} catch (SLIndoorLocationException e) {
			return null;
		}
	}
	
	@Override
	public QuantityType getType() {
		return type;
	}

	@Override
	public BeaconId toBeaconId() {
		return null;
	}

	@Override
	public SLBeaconName toSLBeaconName() {
		return null;
	}

	@Override
	public String toString() {
		// When verbose is false, prints only the BSSID under this class's name.
		return verbose ? super.toString() : "WifiGenericId [" + "bssid=" + bssid + "]";
	}

	public static class WifiGenericIdJsonAdapter extends JsonAdapter {
		
		/**
		 * Remains null until readField meets "bssid"; validate rejects the adapter in that state.
		 */
		private String bssid = null;

		public WifiGenericIdJsonAdapter() {
		}

		public WifiGenericId build() throws SLIndoorLocationException {
			// Constructs directly with no canonicalization, so equal BSSIDs produce distinct but
			// equal objects.
			return new WifiGenericId(this.bssid);
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable obj) throws JsonWriteException, IOException {
			WifiGenericId instance = (WifiGenericId) obj;
			
			writeBssid(writer, instance);
		}

		public void writeBssid(JsonWriter writer, WifiGenericId instance) throws JsonWriteException, IOException {
			writer.writeStringField("bssid", instance.bssid);
		}
		
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException {
			// Only the "bssid" key is accepted; other names return false.
			boolean result = true;
			
			if ("bssid".equals(name)) {
				this.bssid = reader.getText();
			} else {
				result = false;
			}
			
			return result;
		}
		
		@Override
		public void validate() throws SLMissingJsonFieldException {
			if (this.bssid == null) {
				throw new SLMissingJsonFieldException("bssid field is missing");
			}
		}

		@Override
		public JsonAdapter<WifiGenericId> createNew() {
			return new WifiGenericIdJsonAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return this.build();
		}
	}
}
