package com.dranotia.android.logging;

/**
 * Receives remote log level changes.
 */
public interface MistLoggingLevelListener {
    /**
     * notice when the log level changed
     * @param level the level of log
     * @param isNeedToDisableLogging true when logging needs to be disabled, otherwise false
     */
    void onLoggingLevelChanged(int level, boolean isNeedToDisableLogging);
}
