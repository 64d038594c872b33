/*
 * Holds the BLE on/off flag; Settings.toString appends this bracketed block when CONFIG_BLE is
 * set.
 */
package com.dorvofen.azul.wrapper;

public final class ConfigBLE {
    /**
     * Is the ConfigBLE service active?
     */
    public boolean active;

    @Override
    public String toString() {
        return "CONFIG_BLE = [" +
                "\n\tactive = " + active +
                "\n]";
    }
}
