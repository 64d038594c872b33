package com.dranotia.android.logging;

/**
 * Static entry points that set shared state in MistLoggingLevel.
 */
public class MistLogParameters
{
    /**
     * The level value is discarded here; it only triggers building the settings URL.
     */
    public static void getLoggingLevel(){
        MistLoggingLevel.getLoggingLevel();
    }

    public static void setUUID(String uuid){
        MistLoggingLevel.uuid = uuid;
    }

    public static void setLogListener(MistLoggingLevelListener mistLoggingLevelListener){
        MistLoggingLevel.mistLoggingLevelListener = mistLoggingLevelListener;
    }
}
