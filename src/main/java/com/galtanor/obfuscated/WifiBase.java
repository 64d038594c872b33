/*
 * Shared base for Wi-Fi quantities. It holds the WifiId, exposes it as the quantity's identifier,
 * and defines equality over the inherited quantity state plus that id.
 */
package com.galtanor.obfuscated;

public abstract class WifiBase extends Quantity {
    
    protected WifiId wifiId;
    
    /**
     * Uses Quantity's no-argument constructor, so device model, manufacturer and OS take whatever
     * defaults it sets.
     */
    public WifiBase(WifiId wifiId) {
        this.wifiId = wifiId;
    }
    
    public WifiBase(WifiId wifiId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
        super(deviceModel, deviceManufacturer, deviceOs);
        this.wifiId = wifiId;
    }

    @Override
    public QuantityWrapper accept(SerializationId id) {
        // Wraps this quantity together with the given serialization id.
        return new QuantityWrapper(id, this);
    }

	@Override
	public BeaconIdentifier getIdentifier() {
		return wifiId;
	}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!super.equals(obj)) return false;
        // Requires an exact class match: a Wifi2p4Quantity and a Wifi5Quantity with equal ids and
        // device fields are not equal.
        if (getClass() != obj.getClass()) return false;
        WifiBase other = (WifiBase)obj;
        if (wifiId == null) {
            if (other.wifiId != null) return false;
        } else if (!wifiId.equals(other.wifiId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Consistent with equals: 31 times the inherited hash plus the id's hash, with 0 used for
        // a null id.
        return prime * super.hashCode() + ((wifiId == null) ? 0 : wifiId.hashCode());
    }

    @Override
    public String toString() {
        return "WifiBase [wifiId=" + wifiId + ", deviceModel=" + deviceModel + ", deviceManufacturer="
            + deviceManufacturer + ", deviceOs=" + deviceOs + "]";
    }

}
