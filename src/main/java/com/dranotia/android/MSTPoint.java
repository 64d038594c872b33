package com.dranotia.android;

import java.io.Serializable;

/**
 * MSTPoint is the class which contains the x and y coordinates for a location and a motion indication.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MSTPoint implements Serializable{
    /**
     * The x-coordinate of the user's location
     */
    protected double x;

    /**
     * The y-coordinate of the user's location
     */
    protected double y;

    /**
     * Whether the user has any motion at all.
     */
    protected boolean hasMotion;

    /**
     * Whether the user location was based on the series of packets from the cloud, from the device, or from the device's last-known location.
     */
    protected MSTPointType mstPointType;

    /**
     * Creates a new MSTPoint object with an x and y coordinate for the user. This does not indicate whether or not the user has motion.
     * @param x the x-coordinate of the position within a given Map Building
     * @param y the y-coordinate of the position within a given Map Building
     */
    public MSTPoint(double x, double y){
        // hasMotion starts false and mstPointType starts null, so a reader must allow for a null
        // location type.
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a new MSTPoint object with an x and y coordinate for the user, as well as information about whether the user has motion.
     * @param x the x-coordinate of the position within a given Map Building
     * @param y the y-coordinate of the position within a given Map Building
     * @param hasMotion Whether the user has any motion at all
     * @param mstPointType Whether the user location was based on the series of packets from the cloud, from the device, or from the device's last-known location
     */
    public MSTPoint(double x, double y, boolean hasMotion, MSTPointType mstPointType){
        // No check on the values; NaN or null are kept as given.
        this.x = x;
        this.y = y;
        this.hasMotion = hasMotion;
        this.mstPointType = mstPointType;
    }

    /**
     * Returns the x-component of the MSTPoint.
     * @return {@link MSTPoint#x}
     */
    public double getX() {return x;}

    /**
     * Returns the y-component of the MSTPoint.
     * @return {@link MSTPoint#y}
     */
    public double getY() {return y;}

    /**
     * Returns whether the user has motion or not.
     * @return {@link MSTPoint#hasMotion}
     */
    public boolean isHasMotion(){
        return hasMotion;
    }

    /**
     * Set the Motion Value manually, if required
     *
     * @param hasMotion The value desired by the User
     */
    public void setHasMotion(boolean hasMotion) { this.hasMotion = hasMotion; }

    /**
     * Returns whether the user location estimate is based on cloud or device.
     * @return {@link MSTPoint#mstPointType}
     */
    public MSTPointType getLocationType(){
        return mstPointType;
    }

    @Override
    public String toString(){
        // Only the coordinates are printed, for example "(1.5,2.0)". Motion and type are left out.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(").append(x).append(",").append(y).append(")");

        return stringBuilder.toString();
    }
}
