/*
 * Measurement quantity keyed by a generic Wi-Fi id, written to and read from JSON through the
 * nested WifiGenericAdapter. write(JsonWriter) creates a new adapter, which emits a wifiId object
 * holding the BSSID and then the fields shared by all quantities. On reading, readField collects
 * the id and the shared fields, validate requires the id, and build creates a new WifiGenericData
 * from them.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class WifiGenericData extends WifiBase {

    public WifiGenericData(WifiGenericId wifiId) {
        super(wifiId);
    }
    
    /**
     * Accepts any WifiId, but writing casts the id to WifiGenericId, so write throws
     * ClassCastException for another id type.
     */
    public WifiGenericData(WifiId wifiId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
        super(wifiId, deviceModel, deviceManufacturer, deviceOs);
    }

	@Override
	public void write(JsonWriter out) throws JsonWriteException, IOException {
		new WifiGenericAdapter().write(out, this);
	}
	
    @Override
    public String toString() {
        return "WifiGeneric [wifiId=" + wifiId + ", deviceModel=" + deviceModel + ", deviceManufacturer="
            + deviceManufacturer + ", deviceOs=" + deviceOs + "]";
    }

    /**
     * Collects fields during one read and builds from them, so each read needs its own instance
     * from createNew().
     */
    public static class WifiGenericAdapter extends JsonAdapter {
    
        private WifiGenericId wifiId = null;
        private QuantityJsonAdapter quantityAdapter = new QuantityJsonAdapter();
    
        @Override
        public void write(JsonWriter out, JsonSerializable jsonSerializable)
            throws JsonWriteException, IOException {
            // Throws ClassCastException if given anything other than a WifiGenericData.
            write(out, (WifiGenericData)jsonSerializable);
        }
        
        public void write(JsonWriter out, WifiGenericData quantity) throws JsonWriteException, IOException {
            out.writeFieldName("wifiId");
            out.writeStartObject();
            new WifiGenericId.WifiGenericIdJsonAdapter().writeBssid(out, (WifiGenericId)quantity.wifiId);
            out.writeEndObject();
            quantityAdapter.writeQuantity(out, quantity);
        }
        
        @Override
        public boolean readField(String field, JsonReader in) throws JsonParseException, IOException,
                SLIndoorLocationException, SLIncompatibleVersionException {
            // wifiId is parsed by its own adapter; every other name goes to the shared quantity
            // adapter, and false is returned only when that adapter does not recognise it either.
            // A repeated wifiId field overwrites the earlier value.
            if ("wifiId".equals(field)) {
                wifiId = (WifiGenericId)new WifiGenericId.WifiGenericIdJsonAdapter().read(in);
            } else if (!quantityAdapter.readField(field, in)) {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // wifiId is checked before the shared quantity fields, so a record missing both
            // reports the missing wifiId.
            if (wifiId == null) {
                throw new SLMissingJsonFieldException("wifiId field is missing");
            }
            quantityAdapter.validate();
        }
        
        @Override
        public JsonAdapter<WifiGenericData> createNew() {
            // Returns a fresh adapter, so fields collected by this one do not carry into the next
            // read.
            return new WifiGenericAdapter(); 
        }
        
        public WifiGenericData build() throws SLIndoorLocationException {
            // Meant to follow validate; without it, wifiId may still be null here.
            return new WifiGenericData(wifiId, quantityAdapter.getDeviceModel(),quantityAdapter.getDeviceManufacturer(), quantityAdapter.getDeviceOs());
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }
}
