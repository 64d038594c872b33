/*
 * Single flag contract; StateUpdater passes isEnabled2 to NetworkMap.skipNodes.
 */
package com.galtanor.obfuscated;

public interface SettingsFlags {
    boolean isEnabled2();
}
