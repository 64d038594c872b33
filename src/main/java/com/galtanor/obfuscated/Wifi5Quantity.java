/*
 * Measurement quantity keyed by a Wi-Fi 5 GHz id, written to and read from JSON through the nested
 * Wifi5GHzAdapter. write(JsonWriter) creates a new adapter, which emits a wifiId object holding
 * the BSSID and then the fields shared by all quantities. On reading, readField collects the id
 * and the shared fields, validate requires the id, and build creates a new Wifi5Quantity from
 * them.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class Wifi5Quantity extends WifiBase {

    public Wifi5Quantity(Wifi5GHzId wifiId) {
        super(wifiId);
    }
    
    /**
     * Accepts any WifiId, but writing casts the id to Wifi5GHzId, so write throws
     * ClassCastException for another id type.
     */
    public Wifi5Quantity(WifiId wifiId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
        super(wifiId, deviceModel, deviceManufacturer, deviceOs);
    }

	@Override
	public void write(JsonWriter out) throws JsonWriteException, IOException {
		new Wifi5GHzAdapter().write(out, this);
	}
	
    @Override
    public String toString() {
        return "Wifi5GHz [wifiId=" + wifiId + ", deviceModel=" + deviceModel + ", deviceManufacturer="
            + deviceManufacturer + ", deviceOs=" + deviceOs + "]";
    }

    /**
     * Collects fields during one read and builds from them, so each read needs its own instance
     * from createNew().
     */
    public static class Wifi5GHzAdapter extends JsonAdapter {
    
        private Wifi5GHzId wifiId = null;
        private QuantityJsonAdapter quantityAdapter = new QuantityJsonAdapter();
    
        @Override
        public void write(JsonWriter out, JsonSerializable jsonSerializable)
            throws JsonWriteException, IOException {
            // Throws ClassCastException if given anything other than a Wifi5Quantity.
            write(out, (Wifi5Quantity)jsonSerializable);
        }
        
        public void write(JsonWriter out, Wifi5Quantity quantity) throws JsonWriteException, IOException {
            out.writeFieldName("wifiId");
            out.writeStartObject();
            new Wifi5GHzId.Wifi5GHzIdJsonAdapter().writeBssid(out, (Wifi5GHzId)quantity.wifiId);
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
                wifiId = (Wifi5GHzId)new Wifi5GHzId.Wifi5GHzIdJsonAdapter().read(in);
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
        public JsonAdapter<Wifi5Quantity> createNew() {
            // Returns a fresh adapter, so fields collected by this one do not carry into the next
            // read.
            return new Wifi5GHzAdapter(); 
        }
        
        public Wifi5Quantity build() throws SLIndoorLocationException {
            // Meant to follow validate; without it, wifiId may still be null here.
            return new Wifi5Quantity(wifiId, quantityAdapter.getDeviceModel(),quantityAdapter.getDeviceManufacturer(), quantityAdapter.getDeviceOs());
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }
}
