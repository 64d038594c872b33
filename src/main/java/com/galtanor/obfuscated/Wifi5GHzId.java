/*
 * Identifies a 5 GHz WiFi access point by BSSID. It relies on WifiId for validation and for
 * equality by BSSID. The nested adapter handles a single "bssid" field. Once validate passes,
 * build canonicalizes through Wifi5GHzIdCache, so repeated reads of one BSSID share a single
 * instance. toBeaconId and toSLBeaconName return null.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class Wifi5GHzId extends WifiId {

	public Wifi5GHzId(String bssid) throws SLIndoorLocationException {
		super(bssid, QuantityType.WIFI_5GHz);
	}
	
	/**
	 * Swallows the validation exception and returns null. For example, "a1b2c3d4e5f6" builds and
	 * "xyz" gives null.
	 */
	public static Wifi5GHzId tryCreate(String bssid) {
		try {
			return new Wifi5GHzId(bssid);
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
		return "Wifi5GHzId [" + "bssid=" + bssid + "]";
	}

	public static class Wifi5GHzIdJsonAdapter extends JsonAdapter {
		
		/**
		 * Null until "bssid" is read; validate fails on a null value.
		 */
		private String bssid = null;

		public Wifi5GHzIdJsonAdapter() {
		}

		public Wifi5GHzId build() throws SLIndoorLocationException {
			// If an equal live instance is already cached, that one is returned instead of the
			// object just built.
			return Wifi5GHzIdCache.canonicalize(new Wifi5GHzId(this.bssid));
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable obj) throws JsonWriteException, IOException {
			Wifi5GHzId instance = (Wifi5GHzId) obj;
			
			writeBssid(writer, instance);
		}

		public void writeBssid(JsonWriter writer, Wifi5GHzId instance) throws JsonWriteException, IOException {
			writer.writeStringField("bssid", instance.bssid);
		}
		
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException {
			// Returns false for any name other than "bssid", leaving the stored value unchanged.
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
		public JsonAdapter<Wifi5GHzId> createNew() {
			return new Wifi5GHzIdJsonAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return this.build();
		}
	}
}
