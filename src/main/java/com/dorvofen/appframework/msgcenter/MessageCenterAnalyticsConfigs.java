/*
 * String constants naming the analytics events and the message ID parameter that the message
 * center reports through AnalyticsManager.
 */
package com.dorvofen.appframework.msgcenter;

public class MessageCenterAnalyticsConfigs {

    public static final String EVENT_PROMO_LAUNCH = "Promo Launch";
    public static final String EVENT_MESSAGE_CENTER_PAGE_VIEW = "Message Center";
    public static final String EVENT_MESSAGE_DETAIL_PAGE_VIEW = "Message Detail";
    public static final String EVENT_MESSAGE_TAP = "Message Tap";

    public static final String EVENT_ID_MESSAGE_ID = "Message ID";

}
