/*
 * Mutable holder that pairs a main route maneuver with a turn maneuver, plus their positions and a
 * simulated distance to the end. The positions start at 0 and the maneuvers at null until their
 * setters are called. The distance starts at -1.
 */
package com.dorvofen.appframework.map.model;

import com.dorvofen.mapping.model.RouteManeuverOptions;

/**
 * Pairs a main route maneuver with a turn maneuver, along with their positions.
 *
 */
public class ManeuverPair {
    /**
     * Not set by the constructor, so an unset position reads as 0, the same as a real first
     * position.
     */
    private int mMainPos;
    private int mTurnPos;
    private RouteManeuverOptions mMainManeuver;
    private RouteManeuverOptions mTurnManeuver;
    private double mSimulatedDistanceToEnd;

    public ManeuverPair() {
        // -1 marks that no simulated distance has been set yet.
        mSimulatedDistanceToEnd = -1d;
    }

    public int getMainPos() {
        return mMainPos;
    }

    public void setMainPos(int mainPos) {
        mMainPos = mainPos;
    }

    public int getTurnPos() {
        return mTurnPos;
    }

    public void setTurnPos(int turnPos) {
        mTurnPos = turnPos;
    }

    public RouteManeuverOptions getMainManeuver() {
        return mMainManeuver;
    }

    public void setMainManeuver(RouteManeuverOptions mainManeuver) {
        mMainManeuver = mainManeuver;
    }

    public RouteManeuverOptions getTurnManeuver() {
        return mTurnManeuver;
    }

    public void setTurnManeuver(RouteManeuverOptions turnManeuver) {
        mTurnManeuver = turnManeuver;
    }

    public void setSimulatedDistanceToEnd(double distanceToEnd) {
        mSimulatedDistanceToEnd = distanceToEnd;
    }

    public double getSimulatedDistanceToEnd() {
        return mSimulatedDistanceToEnd;
    }
}
