package com.dorvofen.core;

import android.location.Location;

import java.util.List;

import org.json.JSONObject;

/**
 * Describes the device, app and network details gathered for a session, and the methods that merge
 * them into a JSON payload. Most getters return strings, even for numeric facts such as API level,
 * screen density and DPI. Only the version code is an int, and Wi-Fi, push and Bluetooth state are
 * booleans, so a payload builder must not expect numeric JSON types for the string-typed fields.
 * The add methods take the payload JSONObject as an argument and add to it rather than returning a
 * new object, so the order of the calls decides which entry is written last when two of them use
 * the same key. Two overloads named addLocationToData exist; the one that takes a module name is
 * deprecated, so new callers should use the overload that takes only the JSON object and the
 * location. getDeviceIp chooses the address family with its flag: true gives IPv4, false gives
 * IPv6.
 */
public interface SessionData {

    /**
     * Fixed schema version for the session payload, held as a string. An implementation can pass
     * it to getAllDataPayload as the schemaVersion argument, and that method also accepts a
     * different value for a provider's own payload. Changing this constant changes what every
     * implementation of the interface sees, because interface fields are implicitly public, static
     * and final and are shared by all implementers.
     */
    public static final String SCHEMA_VERSION = "3.0";

    /**
     * Returns the app access key
     * @return app access key
     */
    public String getAppAccessKey();

    /**
     * Returns the application Session ID
     * @return the current session id
     */
    public String getAppSessionId();

    /**
     * Returns the application version name
     * @return app version name
     */
    public String getAppVersionName();

    /**
     * Returns the application version code
     * @return app version code
     */
    public int getAppVersionCode();

    /**
     * Returns the application build version
     * @return app build version
     */
    public String getAndroidBuildVersion();

    /**
     * Returns the android API facing the app
     * @return android API
     */
    public String getAndroidApiLevel();

    /**
     * Returns the android operating system as string
     * @return android version as string.
     */
    public String getAndroidOS();

    /**
     * Returns the unique Device ID.
     * @return unique device id
     */
    public String getDeviceId();

    /**
     * Returns the device screen size as string.
     * @return device screen size
     */
    public String getScreenSize();

    /**
     * Returns the OpenGL version of the device
     * @return openGL version for the device as string
     */
    public String getDeviceOpenGLVersion();

    /**
     * Returns the density of the device screen as a string.
     * @return screen density
     */
    public String getScreenDensity();

    /**
     * Returns the DPI for the devices screen as a string.
     * @return screen DPI
     */
    public String getScreenDpi();

    /**
     * Returns the maker of the device
     * @return device make
     */
    public String getDeviceMake();

    /**
     * Returns the model number for the device.
     * @return device model number
     */
    public String getDeviceModel();

    /**
     * Returns the user agent for the device as string.
     * @return device user agent as string.
     */
    public String getDeviceUserAgent();

    /**
     * Returns whether or not the Wifi module is enabled.
     *
     * @return True if enabled, False if not
     */
    public boolean isWifiEnabled();

    /**
     * Returns the SSID data of the WiFi Network
     *
     * @return The SSID data of the WiFi Network
     */
    public String getDeviceSSIdData();

    /**
     * Returns whether or not Push is enabled on the device.
     *
     * @return True if push is enabled, False if not
     */
    public boolean isPushEnabled();

    /**
     * Returns whether or not bluetooth is enabled on the device.
     *
     * @return True if bluetooth is enabled, False if not.
     */
    public boolean isBluetoothEnabled();

    /**
     * Returns the list of sensors on the device.
     *
     * @return List of sensors on the device.
     */
    public List<String> getDeviceSensors();

    /******
     * Add information
     ******/

    /**
     * Adds module specific data to the main JSONObject of data.
     *
     * @param moduleName  The name of the module that needs to be sent to servers
     * @param sessionData The main session data JSON
     * @param version     version of the module
     */
    public void addAlertsPIDData(String moduleName, JSONObject sessionData, String version);

    /**
     * Adds location information to the main JSONObject.
     *
     * @param moduleName  The name of the module that needs to be sent to servers
     * @param sessionData The main session data JSON
     * @param location    Current device location
     * @deprecated use {@link #addLocationToData(org.json.JSONObject, android.location.Location)}
     */
    @Deprecated
    public void addLocationToData(String moduleName, JSONObject sessionData, Location location);

    /**
     * Adds location information to the main JSONObject.
     *
     * @param sessionData The main session data JSON
     * @param location    Current device location
     */
    void addLocationToData(JSONObject sessionData, Location location);

    /**
     * Adds module specific data to the main JSONObject.
     *
     * @param moduleName  The name of the module that needs to be sent to servers
     * @param sessionData The main session data JSON
     * @param modules     Array of modules and current versions.
     */
    public void addModulesToData(String moduleName, JSONObject sessionData, String[] modules);

    /**
     * Returns the device connection type.
     *
     * @return device connection type
     */
    public String getDeviceConnectionType();

    /**
     * Adds information to the main JSON object at the data level
     *
     * @param sessionData JSON Object for the data in the payload
     * @param extraData   The information to add to the payload
     */
    public void addExtraToData(JSONObject sessionData, JSONObject extraData);

    /**
     * Adds the current device addresses to the given JSON object
     *
     * @param sessionData JSON Object to add the addresses to
     */
    public void addAddressObject(JSONObject sessionData);

    /**
     * Returns the data payload that will be used for the session.
     *
     * @param accessKey     The developers unique key
     * @param sessionId     The current session id
     * @param timeStamp     the time that the session happened
     * @param schemaVersion schema version of the providers payload
     * @return A payload for the session data
     */
    public String getAllDataPayload(String accessKey, String sessionId, String timeStamp, String schemaVersion);

    /**
     * Returns the devices Mac Address
     *
     * @return devices mac address
     */
    public String getDeviceMacAddress();

    /**
     * Returns the current devices SSId
     *
     * @return Name of the current wifi SSID
     */
    public String getDeviceSSId();

    /**
     * Returns the devices ip address.
     *
     * @param ipv4 If true, it will return the ipv4 address. It false, it will return the ipv6
     * @return devices IP address
     */
    public String getDeviceIp(boolean ipv4);

    /**
     * Returns the BSSID of the Access Point the device is connected to.
     *
     * @return the current BSSID
     */
    public String getDeviceBSSId();

    /**
     * Returns the current Carrier for the device.
     *
     * @return Name of the cellular carrier
     */
    public String getCarrier();

    /**
     * Returns the language of the device
     *
     * @return Language as string
     */
    public String getDeviceLanguage();

    /**
     * A convenience method to get whether Wifi is enabled as a String.
     * @return Wifi state as a String
     */
    public String getDeviceWifi();

}
