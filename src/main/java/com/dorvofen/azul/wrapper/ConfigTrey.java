package com.dorvofen.azul.wrapper;

/**
 * Has no toString, so printing it shows only the default object identity.
 */
public final class ConfigTrey {
    /**
     * Is the Trey service active?
     */
    public boolean active;

}
