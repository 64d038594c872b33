/*
 * Identifies a 2.4 GHz WiFi access point by its BSSID. WifiId validates the BSSID and compares
 * instances by it. The nested adapter reads and writes one "bssid" string. After validate
 * succeeds, build passes the result through Wifi2p4GHzIdCache, so equal BSSIDs read from JSON
 * resolve to one shared instance. The conversions to other identifier kinds return null.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class Wifi2p4GHzId extends WifiId {

	public Wifi2p4GHzId(String bssid) throws SLIndoorLocationException {
		super(bssid, QuantityType.WIFI_2p4GHz);
	}
	
	/**
	 * Returns null instead of throwing when the BSSID fails WifiId.isValid. For example,
	 * "aabbccddeeff" succeeds and "aabbcc" yields null.
	 */
	public static Wifi2p4GHzId tryCreate(String bssid) {
		try {
			return new Wifi2p4GHzId(bssid);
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
		return "Wifi2p4GHzId [" + "bssid=" + bssid + "]";
	}

	public static class Wifi2p4GHzIdJsonAdapter extends JsonAdapter {
		
		/**
		 * Null until readField sees "bssid"; validate throws while it is still null.
		 */
		private String bssid = null;

		public Wifi2p4GHzIdJsonAdapter() {
		}

		public Wifi2p4GHzId build() throws SLIndoorLocationException {
			// Canonicalizing returns any live instance already cached with an equal BSSID, so the
			// new object may be discarded.
			return Wifi2p4GHzIdCache.canonicalize(new Wifi2p4GHzId(this.bssid));
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable obj) throws JsonWriteException, IOException {
			Wifi2p4GHzId instance = (Wifi2p4GHzId) obj;
			
			writeBssid(writer, instance);
		}

		public void writeBssid(JsonWriter writer, Wifi2p4GHzId instance) throws JsonWriteException, IOException {
			writer.writeStringField("bssid", instance.bssid);
		}
		
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException {
			// Only "bssid" is consumed; any other name returns false.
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
		public JsonAdapter<Wifi2p4GHzId> createNew() {
			return new Wifi2p4GHzIdJsonAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return this.build();
		}
	}
}
