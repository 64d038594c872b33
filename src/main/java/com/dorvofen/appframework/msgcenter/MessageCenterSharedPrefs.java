/*
 * Names of the message center's shared preference entries, handed out together through
 * getCustomSharedPreferences.
 */
package com.dorvofen.appframework.msgcenter;

public class MessageCenterSharedPrefs {

    public static final String MESSAGE_CENTER_SHARED_PREFS = "message_center.shared_prefs";
    public static final String PREFS_ONE_TIME_PROMOTION_MESSAGES_TO_DELETE = "message_center.one_time_promotion_messages_to_delete";

    private static String[] mSharedPrefs =
        new String[]{
            MESSAGE_CENTER_SHARED_PREFS,
            PREFS_ONE_TIME_PROMOTION_MESSAGES_TO_DELETE
        };

    public static String[] getCustomSharedPreferences() {
        // Returns the same array every time, so a caller that changes it changes what later
        // callers see.
        return mSharedPrefs;
    }
}
