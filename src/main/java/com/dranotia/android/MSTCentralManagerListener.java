package com.dranotia.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.HashMap;

/**
 * The Listener that can be bound to the Transmit Manager that receives updates about what is occurring in it that is required by the Demo App
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public interface MSTCentralManagerListener {
    /**
     * Retrieves an update Client concerning who and where a Client is located nearby
     *
     * @param clientList     A list of Client IDs in each Zone
     * @param zoneList       A list of Zones that the MAC Client is located in
     * @param moveDetectDate The DATE and TIME that the movement was detected
     */
    void onClientUpdated(MSTClient[] clientList, MSTZone[] zoneList, Date moveDetectDate);

    /**
     * Retrieves updated Location information
     *
     * @param location          The LatLong value of the location calculated
     * @param floorPlanList     A list of Google Maps and Image Maps associated with that position
     * @param gcMode            What was used to calculate the location: GPS,Network,Fused etc.
     * @param reportedLocation  The Date and Time that the Location Update was initiated by the SDK, not received
     */
    void onLocationUpdated(LatLng location, MSTMap[] floorPlanList, SourceType gcMode, Date reportedLocation);

    /**
     * Updates the RelativeLocation of the User in a map
     *
     * @param location          The User's Location relative to the map
     * @param floorplans        An Array of FloorPlans that the User has been placed within
     * @param reportedLocation  The DATE and TIME that the Location was Received
     */
    void onRelativeLocationUpdated(MSTPoint location, MSTMap[] floorplans, Date reportedLocation);

    /**
     * Informs the listener that a Beacon has just been detected nearby and has been sent to MSE
     *
     * @param beaconList A Series of Beacons that are nearby
     * @param clientMac  The MAC or Serial Number of the Device that scanned and sent the Beacon Information
     * @param detection  The Date & Time that the Beacon was detected, not when the message was received.
     */
    void onBeaconDetected(MSTBeacon[] beaconList, String clientMac, Date detection);

    /**
     * Retrieves Beacon Listing information with the option to be displayed in the UI
     *
     * @param beaconList An ArrayList of Beacon data where the Number of Floors designates the number for each parameter given
     * @param receivedDate The DATE and TIME when the beacon was received by the SDK
     */
    void onBeaconListUpdated(HashMap<String, HashMap<Integer, Integer[]>> beaconList, Date receivedDate);

    /**
     * Updates if the user has entered or left anywhere where an action needs to take place
     *
     * @param notificationText The text of the notification received
     * @param receivedDate The DATE and TIME when the notification was received
     */
    void onNotificationReceived(Date receivedDate, String notificationText);

    /**
     * Updates if a Map receives an update
     *
     * @param geoMapping      The new Map data in the form of a Map Object
     * @param receivedDate The DATE and TIME when the map was updated
     */
    void onMapUpdated(MSTMap geoMapping, Date receivedDate);

    /**
     * Updates a list of Asset Data
     *
     * @param assetList A list of new Assets
     * @param zoneList  A list of Zones which Assets are near
     * @param receivedDate The DATE and TIME that the array was updated
     */
    void onAssetUpdated(MSTAsset[] assetList, MSTZone[] zoneList, Date receivedDate);

    /**
     * Records the Zone Statistics that are being updated
     *
     * @param zoneList  The date of the Zonal stats for a given Zone
     * @param receivedDate The DATE and TIME that the array was updated
     */
    void onZoneStatsUpdated(MSTZone[] zoneList, Date receivedDate);

    /**
     * Alerts the user that a particular message code was received and what action needs to be taken
     *
     * @param message The message that is to be displayed to the user
     * @param code The StatusCode value that dictates the action to be performed on the message
     */
    void receivedLogMessageForCode(String message, MSTCentralManagerStatusCode code);

    /**
     * Fetches a verbose message that displays information about what the ConnectionManager is doing at any time
     *
     * @param message The message that is to be displayed to the user
     */
    void receivedVerboseLogMessage(String message);

    /**
     * Updates whether the SDK has been validated or not
     *
     * @param message A message containing the validation error received by the SDK
     * @param date The DATE and TIME that the array was updated
     */
    void onMistErrorReceived(String message, Date date);

    /**
     * What the User should do in order to resolve the problem as outlined by the Error Recieved
     *
     * @param recommendedFix The recommended action in the support process
     */
    void onMistRecommendedAction(String recommendedFix);

    /**
     * Updates if there is a change to the base SDK User
     *
     * @param clientInformation The ID and current position of any clients nearby
     */
    void onClientInformationUpdated(String clientInformation);

    /**
     * Updates if there is a change to the Virtual Beacon List created by Leave or Enter
     *
     * @param beaconList The Listing of the Beacons that have been uploaded recently
     * @param receivedDate The DATE and TIME that the array was updated
     */
    void onVirtualBeaconListUpdated(MSTVirtualBeacon[] beaconList, Date receivedDate);

    /**
     * Fetches a message containing server controlled variables for Debugging and Testing Purposes
     *
     * @param value The object to be displayed
     * @param key   An identifying key
     * @param type  The datatype of the value i.e Integer, Double, Long etc.
     * @param applicationID     The application ID for that particular Application
     */
    void onReceivedSecret(String value, String key, String type, String applicationID);

}
