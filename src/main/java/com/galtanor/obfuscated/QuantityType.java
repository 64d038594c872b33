/*
 * Lists the radio identifier kinds, each with a serialized name equal to its constant name and
 * flags telling whether it is Wi-Fi or BLE; UNDEFINED is neither.
 */
package com.galtanor.obfuscated;

public enum QuantityType
{
    WIFI_2p4GHz("WIFI_2p4GHz", true, false),
    WIFI_5GHz("WIFI_5GHz", true, false),
    WIFI_GENERIC("WIFI_GENERIC", true, false),
    BLE_SENIONBEACON("BLE_SENIONBEACON", false, true),
    BLE_IBEACON("BLE_IBEACON", false, true),
    BLE_SLGENERIC("BLE_SLGENERIC", false, true),
    BLE_GENERIC("BLE_GENERIC", false, true),
    UNDEFINED("UNDEFINED", false, false);

    private final String name;

    private final boolean wifi;

    private final boolean ble;

    QuantityType(String name, boolean wifi, boolean ble)
    {
        this.name = name;
        this.wifi = wifi;
        this.ble = ble;
    }

    /**
     * Returns enum corresponding to a particular name or throws an {@code IllegalArgumentException}
     * if the name doesn't map to a known enum.
     */
    public static QuantityType fromName(final String name)
    {
        for (final QuantityType type : QuantityType.values())
        {
            // Case-insensitive, so "ble_ibeacon" gives BLE_IBEACON; a null name matches nothing
            // and ends in the exception below.
            if (type.getName().equalsIgnoreCase(name))
            {
                return type;
            }
        }
        // Carries no message; QuantityWrapper catches it and falls back to UNDEFINED.
        throw new IllegalArgumentException();
    }

    public boolean isWifi()
    {
        return wifi;
    }

    public boolean isBle()
    {
        return ble;
    }

    public String getName()
    {
        return name;
    }
}
