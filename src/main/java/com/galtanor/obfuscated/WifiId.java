/*
 * Base for WiFi identifiers. The constructor rejects any BSSID that is not colon/dash or plain hex
 * format, and caches the hash. Identity is the BSSID string alone: equals checks only that the
 * other object is some WifiId with an equal string, so instances of different subclasses with the
 * same BSSID are equal. Static helpers choose a band-specific subclass from a frequency and parse
 * a BSSID out of a JSON object.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;

import java.io.IOException;
import java.util.Locale;

public abstract class WifiId extends BeaconIdentifier {

	protected final String bssid;
	
	public final QuantityType type;

	/**
	 * Computed once from the BSSID, and safe to cache because bssid is final.
	 */
	private final int hash;

	// Using plain and colon format here
	public WifiId(String bssid, QuantityType type) throws SLIndoorLocationException {
		super();

		if (!isValid(bssid)) {
			throw new SLIndoorLocationException("Cannot create WifiId, invalid bssid " + bssid);
		}
		
		this.bssid = bssid;
		this.type = type;
		this.hash  = computeHash();
	}

	public static WifiId fromIdFrequency(WifiId id, int freq) {
		return fromBssidFrequency(id.bssid, freq);
	}
	
	public static WifiId fromBssidFrequency(String bssid, int freq) {
		// Removes colons and lowercases, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". Dashes are
		// kept, and a dashed BSSID still passes as colon format.
		String plainBssid = bssid.replaceAll(":", "").toLowerCase(Locale.US);
		
		// Example: 2412 gives a 2.4 GHz id, 5180 gives a 5 GHz id, and 2500, 4900 or 6000 give
		// null. An invalid BSSID also gives null through tryCreate.
		return freq >=2400 && freq < 2500 ? Wifi2p4GHzId.tryCreate(plainBssid) : (freq > 4900 && freq < 6000 ? Wifi5GHzId.tryCreate(plainBssid) : null);
	}
	
	public static String readBssid(JsonReader reader) throws JsonParseException, IOException, SLJsonProcessingException {
		String bssid = null;
		
		// Must be called with the reader on the object's opening brace.
		if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
			throw new SLJsonProcessingException("Malformed json: START_OBJECT expected.");
		}
		
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String field = reader.getCurrentName();
			
			// Moves from the field name onto its value, so getText and skipChildren act on the
			// value.
			reader.nextToken();
			
			if (field.equals("bssid")) {
				bssid = reader.getText();
			} else {
				// handle unexpected values
				if (reader.getCurrentToken() == null) {
					throw new SLJsonProcessingException("Malformed json: current token is null");
				}
				
				// Skips a nested object or array in one step, so an unknown field's contents are
				// never read as fields.
				reader.skipChildren();
			}
		}
		
		// Null when the object has no "bssid" field.
		return bssid;
	}

	public static boolean isValid(String bssid) {
		return isColonFormat(bssid) || isPlainFormat(bssid);
	}

	private int computeHash() {
		return bssid.hashCode();
	}

	public static boolean isColonFormat(String bssid) {
		// Accepts six hex pairs separated by ':' or '-', and a mix of both passes too, for example
		// "aa:bb-cc:dd:ee:ff".
		return bssid.matches("^([0-9a-fA-F]{2}[:-]){5}([0-9a-fA-F]{2})$");
	}
	
	public static boolean isPlainFormat(String bssid) {
		return bssid.matches("[0-9a-fA-F]{12}");
	}

	public void writeTo(JsonWriter writer) throws JsonWriteException, IOException {
		writer.writeStringField("bssid",bssid);
	}

	public String getBssid() {
		return bssid;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof WifiId)){
			return false;
		} else {
			WifiId b = (WifiId) obj;
			
			// Case and format sensitive: "aabbccddeeff" and "AA:BB:CC:DD:EE:FF" are not equal.
			return bssid.equals(b.bssid);
		}
	}

	@Override
	public String asString() {
		return bssid;
	}

	@Override
	public int hashCode() {
		return hash;
	}
	
	@Override
	protected String sortKey() {
		// Every WifiId key starts with the same prefix, so WiFi ids group together when keys are
		// ordered as strings.
		return "~~" + bssid;
	}

	@Override
	public String toString() {
		return verbose ? super.toString() : "WifiId [" + "bssid=" + bssid + "]";
	}
}
