package com.dorvofen.locationmessaging.messages.internal.database;

/**
 * Defines the interface for the MessageMetaDatas table.
 */
public interface MessageMetaDatasContract {
    /**
     * Names for a MessageMetaDatas table, separate from the metadata table the helper creates.
     */
    String NAME = "MessageMetaDatas";
    //synthetic primary key
    String COLUMN_ID = "ID";
    //messageid , key, value
    String COLUMN_MESSAGEID = "MessageID";
    String COLUMN_KEY = "Key";
    String COLUMN_VALUE = "Value";
}
