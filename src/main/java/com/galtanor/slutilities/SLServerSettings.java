package com.galtanor.slutilities;

/**
 * The base URLs of the servers the SDK talks to: the map server (map key pointers and map
 * downloads), the geo-messenger zones server, the error reporting server and the beacon upload
 * server. Each is read once from a system property (galtanor.mapServerUrl, galtanor.zonesServerUrl,
 * galtanor.errorServerUrl, galtanor.beaconServerUrl), falling back to galtanor.serverUrl and then to
 * this machine; a run can also set the map server's here before the SDK starts.
 */
public final class SLServerSettings {

    private static final String DEFAULT_URL = "http://localhost:8090";

    /**
     * Not final, so setMapServerUrl can change it; the other URLs are fixed when the class loads.
     */
    private static String mapServerUrl = read("galtanor.mapServerUrl");
    private static final String zonesServerUrl = read("galtanor.zonesServerUrl");
    private static final String errorServerUrl = read("galtanor.errorServerUrl");
    private static final String beaconServerUrl = read("galtanor.beaconServerUrl");

    private SLServerSettings() {
    }

    private static String read(String property) {
        // The per-server property wins, then galtanor.serverUrl, then the default.
        return System.getProperty(property, System.getProperty("galtanor.serverUrl", DEFAULT_URL));
    }

    private static String trim(String url) {
        // Drops one trailing slash only, so a URL ending in two slashes keeps one.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Map key pointers and map files. */
    public static synchronized String getMapServerUrl() {
        // Synchronized with the setter, so a read sees the last URL set.
        return trim(mapServerUrl);
    }

    /**
     * Only later calls to getMapServerUrl see the new URL.
     */
    public static synchronized void setMapServerUrl(String url) {
        mapServerUrl = url;
    }

    /** Geo-messenger zones. */
    public static String getZonesServerUrl() {
        return trim(zonesServerUrl);
    }

    /** Error reports. */
    public static String getErrorServerUrl() {
        return trim(errorServerUrl);
    }

    /** Beacon data uploads. */
    public static String getBeaconServerUrl() {
        return trim(beaconServerUrl);
    }
}
