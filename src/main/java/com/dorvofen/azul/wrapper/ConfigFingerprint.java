/*
 * Holds the fingerprint on/off flag and prints it as a CONFIG_FINGERPRINT block with one
 * tab-indented line.
 */
package com.dorvofen.azul.wrapper;

public final class ConfigFingerprint {
    /**
     * Is the Fingerprint service active?
     */
    public boolean active;

    @Override
    public String toString() {
        return "CONFIG_FINGERPRINT = [" +
                "\n\tactive = " + active +
                "\n]";
    }
}
