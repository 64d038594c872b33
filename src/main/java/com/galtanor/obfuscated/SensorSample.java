/*
 * One sensor reading: NaN marks an axis not yet set, and by default the timestamp is 0 and no step
 * is detected.
 */
package com.galtanor.obfuscated;

public class SensorSample {

    public long timestamp = 0;

    public double accelX = Double.NaN;
    public double accelY = Double.NaN;
    public double accelZ = Double.NaN;

    public double gyroX = Double.NaN;
    public double gyroY = Double.NaN;
    public double gyroZ = Double.NaN;

    public boolean stepDetected = false;

}
