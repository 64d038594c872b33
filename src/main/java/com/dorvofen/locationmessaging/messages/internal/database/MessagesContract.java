/*
 * String constants naming a Messages table and its columns, led by a synthetic ID key, for code
 * that refers to that table and its columns by name.
 */
package com.dorvofen.locationmessaging.messages.internal.database;

/**
 * Defines the interface for the Messages table.
 */
public interface MessagesContract {
    String NAME = "Messages";
    //synthetic primary key
    String COLUMN_ID = "ID";
    String COLUMN_CAMPAIGNID = "CampaignID";
    String COLUMN_MESSAGESERVERID = "MessageServerID";
    String COLUMN_NOTIFICATIONTITLE = "NotificationTitle";
    String COLUMN_NOTIFICATIONBODY = "NotificationBody";
    String COLUMN_TITLE = "Title";
    String COLUMN_BODY = "Body";
    String COLUMN_ISREAD = "IsRead";
    String COLUMN_EXPIRATIONDATE = "ExpirationDate";
}
