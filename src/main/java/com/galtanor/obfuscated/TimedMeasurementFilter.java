package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimedMeasurementFilter implements MeasurementFilter {

    private FilterConfig config;
    /**
     * Holds the values from the previous call only, keyed by beacon; a beacon absent last time
     * skips the rise and fall checks.
     */
    private Map<BeaconIdentifier, Double> previousValues;

    public TimedMeasurementFilter(FilterConfig config) {
        this.config = config;
        this.previousValues = new HashMap<>();
    }

    /**
     * Filter out all measurements that are not valid, not within a given time limit or exceed maximum
     * rise/fall limits.
     *
     * @param alertList - list of detections
     * @return list of detections, excluding the rejected measurements.
     */
    private List<Detection> removeRejected(List<? extends Detection> alertList) {

        // Works on a copy, so the caller's list is left unchanged.
        List<Detection> detections = new ArrayList<>(alertList);
        List<Detection> dropped = new ArrayList<>();

        for (Detection d : alertList) {
            Double previousDetection = previousValues.get(d.getIdentity());

            if (d.getIdentity().asString().contains("0a0b0c0d0e0f")) {
            }

            if (!d.isValid()) {
                dropped.add(d);
            } else if (d.getFrequency() > config.getTimeLimit()) {
                dropped.add(d);
            } else if (previousDetection != null && d.getFrequency() - previousDetection > config.getRiseLimit()) {
                // value has increased too much, beyond a rise limit
                dropped.add(d);
            } else if (previousDetection != null && d.getFrequency() - previousDetection < config.getFallLimit()) {
                // value has dropped by too much, beyond a fall limit
                dropped.add(d);
            }
        }

        // removeAll uses equals, so a detection equal to a dropped one is removed as well.
        detections.removeAll(dropped);
        return detections;

    }

    private static Map<BeaconIdentifier, Double> indexByBeacon(List<? extends Detection> detections) {
        Map<BeaconIdentifier, Double> map = new HashMap<>();
        for (Detection d : detections) {
            // With duplicate identities the last detection in the list wins.
            map.put(d.getIdentity(), d.getFrequency());
        }
        return map;
    }

    /**
     * Filters measurements based on a time limit, rise limit and fall limit, and remembers the
     * current values for the next call.
     */
    @Override
    public List<Detection> filter(List<? extends Detection> alertList) {
        // Built from all input, including rejected detections, so a rejected value still becomes
        // the baseline for the next call.
        Map<BeaconIdentifier, Double> currentValues = indexByBeacon(alertList);
        List<Detection> filtered = removeRejected(alertList);
        // Replaced, not merged: a beacon missing from this call loses its history.
        previousValues = currentValues;
        return filtered;
    }
}
