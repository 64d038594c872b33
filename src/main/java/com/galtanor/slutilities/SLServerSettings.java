package com.galtanor.slutilities;

/**
 * The base URLs of the servers the SDK talks to: the map server (map key pointers and map
 * downloads), the geo-messenger zones server, the error reporting server and the beacon upload
 * server. Each is read once from a system property (galtanor.mapServerUrl, galtanor.zonesServerUrl,
 * galtanor.errorServerUrl, galtanor.beaconServerUrl), falling back to galtanor.serverUrl and then to
 * this machine; a run can also set them here before the SDK starts.
 */
public final class SLServerSettings {

    private static final String DEFAULT_URL = "http://localhost:8090";

    private static String mapServerUrl = read("galtanor.mapServerUrl");
    private static String zonesServerUrl = read("galtanor.zonesServerUrl");
    private static String errorServerUrl = read("galtanor.errorServerUrl");
    private static String beaconServerUrl = read("galtanor.beaconServerUrl");

    private SLServerSettings() {
    }

    private static String read(String property) {
        return System.getProperty(property, System.getProperty("galtanor.serverUrl", DEFAULT_URL));
    }

    private static String trim(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Map key pointers and map files. */
    public static synchronized String getMapServerUrl() {
        return trim(mapServerUrl);
    }

    public static synchronized void setMapServerUrl(String url) {
        mapServerUrl = url;
    }

    /** Geo-messenger zones. */
    public static synchronized String getZonesServerUrl() {
        return trim(zonesServerUrl);
    }

    public static synchronized void setZonesServerUrl(String url) {
        zonesServerUrl = url;
    }

    /** Error reports. */
    public static synchronized String getErrorServerUrl() {
        return trim(errorServerUrl);
    }

    public static synchronized void setErrorServerUrl(String url) {
        errorServerUrl = url;
    }

    /** Beacon data uploads. */
    public static synchronized String getBeaconServerUrl() {
        return trim(beaconServerUrl);
    }

    public static synchronized void setBeaconServerUrl(String url) {
        beaconServerUrl = url;
    }
}
