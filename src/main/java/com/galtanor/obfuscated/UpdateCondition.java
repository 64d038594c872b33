package com.galtanor.obfuscated;

/**
 * Functional interface to determine if beacon data may be collected
 */

public interface UpdateCondition {
    /**
     * should return true when collecting is permitted
     */
    boolean check();
}
