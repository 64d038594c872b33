/*
 * Holds the Prism on/off flag; Settings.toString appends this bracketed block when CONFIG_PRISM is
 * set.
 */
package com.dorvofen.azul.wrapper;

public final class ConfigPrism {
    /**
     * Is the Prism service active?
     */
    public boolean active;

    @Override
    public String toString() {
        return "CONFIG_PRISM = [" +
                "\n\tactive = " + active +
                "\n]";
    }
}
