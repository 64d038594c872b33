package com.dranotia.android.logging;

/**
 * Static entry points that set shared state in MistLoggingLevel.
 */
public class MistLogParameters
{
    /**
     * The current log level (0 off, 1 error up to 5 verbose); the first call with a uuid set also
     * builds the settings URL.
     */
    public static int getLoggingLevel(){
        return MistLoggingLevel.getLoggingLevel();
    }

    public static void setUUID(String uuid){
        MistLoggingLevel.uuid = uuid;
    }

    public static void setLogListener(MistLoggingLevelListener mistLoggingLevelListener){
        MistLoggingLevel.mistLoggingLevelListener = mistLoggingLevelListener;
    }
}
