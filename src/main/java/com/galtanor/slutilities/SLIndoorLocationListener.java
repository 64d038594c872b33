/*
 * Callbacks from the indoor location manager. They report when loading finishes or fails, each new
 * location with its uncertainty radius, location availability, heading with its status, and motion
 * type. They also report when Wi-Fi or Bluetooth is switched off.
 */
package com.galtanor.slutilities;

import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Told of what the indoor location manager finds: locations, headings, motion, and its loading.
 */
public interface SLIndoorLocationListener {

    void didFinishLoadingManager();

    void didFinishLoadingBuildingOutline();

    void errorWhileLoadingManager(String errorMessage);

    void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius);

    /**
     * Gives the same location and radius as the two-argument form, plus the status of the
     * location.
     */
    void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status);

    void didUpdateLocationAvailability(LocationAvailability availability);

    void didUpdateHeading(double heading, SLHeadingStatus status);

    void didUpdateMotionType(SLMotionType motionType);

    void errorWifiNotEnabled();

    void errorBleNotEnabled();
}
