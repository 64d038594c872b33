package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static class that contains all the functions common for notifications.
 */
public class NotificationCommon  {

    /**
     * Function for determining if the notification is a Zone notification.
     * @param notificationObject JSONObject of the notification
     * @return true if a zone notification else false
     */
    public static boolean isZoneNotification (JSONObject notificationObject)
    {
        boolean result = false;
        try {
            // equals compares against the stored object, so a non-string type value never matches.
            if (notificationObject.has("type") && notificationObject.get("type").equals("zones-events")) {
                result = true;
            }
        }
        catch (JSONException e) {
            MistLog.d(MSTCentralManager.tag, "JSON Exception in isZoneNotification");
        }

        return result;
    }

    /**
     * Function for determining if the notification is a VB notification.
     * @param notificationObject JSONObject of the notification
     * @return true if a VB notification else false
     */
    public static boolean isVBNotification (JSONObject notificationObject)
    {
        boolean result = false;
        try {
            if (notificationObject.has("type") &&  notificationObject.get("type").equals("zone-event-vb")) {
                result = true;
            }
        }
        catch (JSONException e) {
            MistLog.d(MSTCentralManager.tag, "JSON Exception in isVBNotification");
        }

        return result;
    }

    /**
     * Function for parsing a message into a VB or Zone notification
     * @param message String containing the JSON message
     * @return the notification JSONObject, or null if the message is not a VB or Zone notification
     */
    public static JSONObject getNotification (String message) {
        try {
            // A message is accepted only if it is valid JSON, has a "message" key and is a VB or
            // Zone type; everything else yields null.
            JSONObject notificationObject = new JSONObject(message);
            if (notificationObject.has("message")) {
                if (isVBNotification(notificationObject) || isZoneNotification(notificationObject)) {
                    return notificationObject;
                } else {
                    MistLog.d(MSTCentralManager.tag, "Not a VB or Zone notification message");
                }
            }
        }
        catch (JSONException e) {
            // The log names isVBNotification, but the failure is in parsing the message within
            // getNotification.
            MistLog.e(MSTCentralManager.tag, "JSON Exception in isVBNotification");
        }
        return null;
    }
}
