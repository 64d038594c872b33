/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: an activity of the device's user.
 */
package com.google.android.gms.location;

public class DetectedActivity {

    public static final int IN_VEHICLE = 0;
    public static final int ON_FOOT = 2;

    private final int type;

    DetectedActivity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
