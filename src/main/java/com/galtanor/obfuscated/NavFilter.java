package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * NavFilter is an interface for different location engines.
 *
 */
public interface NavFilter extends StepListener, BleScanListener, WifiScanListener {

    /**
     * Enable the filter and its sensors to pass measurements.
     */
    void start();

    /**
     * Register a {@link HeadingListener} for location and heading updates.
     */
    void setListener(HeadingListener listener);

    /**
     * Set the particle set the filter works on.
     */
    void setMeasurementSource(ParticleSet positionState);

    /**
     * Check the given location against the map.
     *
     * @throws SLIndoorLocationException
     */
    void setLocation(SLCoordinate3D coord3D) throws SLIndoorLocationException;

    /**
     * Reset the filter.
     *
     * @throws SLIndoorLocationException
     */
    void resetLocation(SLCoordinate3D coord3D, double uncert) throws SLIndoorLocationException;

    /**
     * Disable sensor measurements.
     */
    void stop();

    /**
     * Check if the filter allows sensor measurements.
     */
    boolean isRunning();

    /**
     * Remove the registered listener.
     */
    void removeListener();

    /**
     * Get the particle set the filter works on.
     */
    ParticleSet getSource();

    /**
     * Get the estimated coordinate of the filter.
     */
    SLCoordinate3D getLocation();

    /**
     * Get the estimated uncertainty.
     */
    double getHeading2();

    /**
     * Check if the filter reports movement.
     */
    boolean isMoving();
}
