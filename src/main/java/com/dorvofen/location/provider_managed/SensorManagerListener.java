/*
 * Forwards each sensor callback to the matching Azul wrapper setter for heading, z-axis gyro rate
 * and accelerometer values. The gravity and magnetic arrays of heading updates are ignored, and
 * every call does nothing when the wrapper is null.
 */
package com.dorvofen.location.provider_managed;

import com.dorvofen.azul.wrapper.AzulWrapper;

class SensorManagerListener implements SensorManager.AzulSensorManagerListener {

    private final AzulWrapper azulWrapper;

    SensorManagerListener(AzulWrapper azulWrapper) {
        this.azulWrapper = azulWrapper;
    }

    // Heading

    @Override
    public void onCompassHeadingUpdate(final float trueNorthRads, final float[] gravityRads, final float[] magneticRads) {
        if (azulWrapper != null) {
            azulWrapper.setHeadingWrapper(trueNorthRads);
        }
    }

    @Override
    public void onGyroUpdate(float rads) {
        if (azulWrapper != null) {
            azulWrapper.setGyroDataWrapper(rads);
        }

    }

    @Override
    public void onAccelerometerDataUpdate(float[] data) {
        if (azulWrapper != null ) {
            azulWrapper.setAccelerometerDataWrapper(data);
        }
    }
}
