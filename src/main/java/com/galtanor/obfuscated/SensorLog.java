/*
 * Process-wide singleton that collects SensorSample records while the static enabled flag is true.
 * addRecord appends a blank sample, and each setter writes one field of the most recent sample, so
 * addRecord must come before the setters for each reading.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class SensorLog {

    public static boolean enabled = false;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static SensorLog instance = null;
    private List<SensorSample> records;


    private SensorLog() {
        records = new ArrayList<SensorSample>();
    }

    public static synchronized SensorLog getInstance() {
        if (instance == null) {
            instance = new SensorLog();
        }
        return instance;
    }

    private SensorSample getLastRecord() {
        // Throws IndexOutOfBoundsException when no record exists, for example if enabled turns
        // true after addRecord was called while it was false.
        return records.get(records.size() - 1);
    }

    public void setAccelX(double value) {
        if (enabled) getLastRecord().accelX = value;
    }

    public void setTimestamp(long timestamp) {
        if (enabled) getLastRecord().timestamp = timestamp;
    }

    public void setStepDetected(boolean value) {
        if (enabled) getLastRecord().stepDetected = value;
    }

    public void addRecord() {
        if (enabled) records.add(new SensorSample());
    }

    public void setAccelY(double value) {
        if (enabled) getLastRecord().accelY = value;
    }

    public void setAccelZ(double value) {
        if (enabled) getLastRecord().accelZ = value;
    }

    public void setGyroX(double value) {
        if (enabled) getLastRecord().gyroX = value;
    }

    public void setGyroY(double value) {
        if (enabled) getLastRecord().gyroY = value;
    }

    public void setGyroZ(double value) {
        if (enabled) getLastRecord().gyroZ = value;
    }


}
