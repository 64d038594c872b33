package com.dranotia.android;

import java.util.UUID;

/**
 * A virtual beacon placed on a map: an iBeacon identity (UUID, major, minor) with a position and
 * what it announces, as the server's /maps/&lt;id&gt;/vbeacons query lists it. Fields are filled in
 * from within the package.
 */
public class MSTVirtualBeacon {
    /**
     * Every field stays null or 0 until the package fills it in.
     */
    protected String vbid;
    protected String name;
    /**
     * The transmit power as the server sends it; an integer in text form.
     */
    protected String power;
    protected String message;
    protected String url;
    /**
     * iBeacon major and minor are unsigned 16-bit values, 0 to 65535. An int holds that whole
     * range, where a short would turn the upper half negative.
     */
    protected int major;
    protected int minor;
    /**
     * Position on the map, in the map's units.
     */
    protected int x;
    protected int y;
    protected UUID uuid;
    protected MSTMap map;

    /**
     * Get the server's id of this virtual beacon
     *
     * @return {@link MSTVirtualBeacon#vbid}
     */
    public String getVbid() {
        return vbid;
    }

    /**
     * Get the name of this virtual beacon
     *
     * @return {@link MSTVirtualBeacon#name}
     */
    public String getName() {
        return name;
    }

    /**
     * Get the UUID of this virtual beacon
     *
     * @return {@link MSTVirtualBeacon#uuid}
     */
    public UUID getUUID() {
        return uuid;
    }

    /**
     * Get the major of this virtual beacon
     *
     * @return {@link MSTVirtualBeacon#major}
     */
    public int getMajor() {
        return major;
    }

    /**
     * Get the minor of this virtual beacon
     *
     * @return {@link MSTVirtualBeacon#minor}
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Get the transmit power of this virtual beacon
     *
     * @return {@link MSTVirtualBeacon#power}
     */
    public String getPower() {
        return power;
    }

    @Override
    public String toString() {
        // map is left out of the string. x, y, message and url, which have no getters here, are
        // shown.
        return "MSTVirtualBeacon{" +
                "vbid=" + vbid +
                ", name=" + name +
                ", uuid=" + uuid +
                ", major=" + major +
                ", minor=" + minor +
                ", power=" + power +
                ", x=" + x +
                ", y=" + y +
                ", message=" + message +
                ", url=" + url +
                '}';
    }
}
