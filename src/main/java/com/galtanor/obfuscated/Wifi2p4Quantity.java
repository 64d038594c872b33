/*
 * Measurement quantity keyed by a Wifi2p4GHzId, written to and read from JSON through the nested
 * Wifi2p4GHzAdapter. write(JsonWriter) creates a new adapter, which emits a wifiId object holding
 * the BSSID and then the fields shared by all quantities. Reading works the other way: readField
 * is called for each field name, validate checks that wifiId was seen, and build turns the
 * collected values into a new Wifi2p4Quantity.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class Wifi2p4Quantity extends WifiBase {

    public Wifi2p4Quantity(Wifi2p4GHzId wifiId) {
        super(wifiId);
    }
    
    public Wifi2p4Quantity(Wifi2p4GHzId wifiId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
        super(wifiId, deviceModel, deviceManufacturer, deviceOs);
    }

	@Override
	public void write(JsonWriter out) throws JsonWriteException, IOException {
		new Wifi2p4GHzAdapter().write(out, this);
	}
	
    @Override
    public String toString() {
        return "Wifi2p4GHz [wifiId=" + wifiId + ", deviceModel=" + deviceModel + ", deviceManufacturer="
            + deviceManufacturer + ", deviceOs=" + deviceOs + "]";
    }

    /**
     * Collects fields during one read and builds from them, so each read needs its own instance
     * from createNew().
     */
    public static class Wifi2p4GHzAdapter extends JsonAdapter {
    
        private Wifi2p4GHzId wifiId = null;
        private QuantityJsonAdapter quantityAdapter = new QuantityJsonAdapter();
    
        @Override
        public void write(JsonWriter out, JsonSerializable jsonSerializable)
            throws JsonWriteException, IOException {
            // Throws ClassCastException if given anything other than a Wifi2p4Quantity.
            write(out, (Wifi2p4Quantity)jsonSerializable);
        }
        
        public void write(JsonWriter out, Wifi2p4Quantity quantity) throws JsonWriteException, IOException {
            out.writeFieldName("wifiId");
            out.writeStartObject();
            // Both constructors of this class take a Wifi2p4GHzId, so the cast holds for instances
            // they create.
            new Wifi2p4GHzId.Wifi2p4GHzIdJsonAdapter().writeBssid(out, (Wifi2p4GHzId)quantity.wifiId);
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
                wifiId = (Wifi2p4GHzId)new Wifi2p4GHzId.Wifi2p4GHzIdJsonAdapter().read(in);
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
        public JsonAdapter<Wifi2p4Quantity> createNew() {
            // Returns a fresh adapter, so fields collected by this one do not carry into the next
            // read.
            return new Wifi2p4GHzAdapter(); 
        }
        
        public Wifi2p4Quantity build() throws SLIndoorLocationException {
            // Meant to follow validate; without it, wifiId may still be null here.
            return new Wifi2p4Quantity(wifiId, quantityAdapter.getDeviceModel(),quantityAdapter.getDeviceManufacturer(), quantityAdapter.getDeviceOs());
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }
}
