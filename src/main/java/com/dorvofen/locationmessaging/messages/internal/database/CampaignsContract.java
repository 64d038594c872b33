package com.dorvofen.locationmessaging.messages.internal.database;

/**
 * Defines the interface for the Campaigns table.
 */
public interface CampaignsContract {
    /**
     * Names for a Campaigns table; these constants are not used by the helper in this package.
     */
    String NAME = "Campaigns";
    //synthetic primary key
    String COLUMN_ID = "ID";
    //campaign name , type, start, end times, cooldown
    String COLUMN_NAME = "Name";
    String COLUMN_TYPE = "Type";
    String COLUMN_STARTTIME = "StartTime";
    String COLUMN_ENDTIME = "EndTime";
    String COLUMN_COOLDOWN = "Cooldown";
    String COLUMN_LASTDISPLAYEDTIME = "LastDisplayedTime";
}
