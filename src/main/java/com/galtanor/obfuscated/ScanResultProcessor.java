/*
 * Turns a radio detection set into a categorized scan with negative information. process filters
 * the detections with the passive or active filter, collects the ids the filter dropped, filters
 * the kept readings through the quantity provider, and builds the scan. It then marks the scan's
 * relevant radios as seen in the last-seen tracker and asks the tracker for a result that adds
 * recently seen and never-seen radios.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Processes radio scans and categorizes the detected radios.
 */
public class ScanResultProcessor {
    /**
     * Keeps track of when which access points were detected.
     */
    private final LastSeenRadioTracker lastSeenTracker;

    private final QuantityProvider quantityProvider;

    private final MeasurementFilter passiveScanner;

    private final MeasurementFilter activeScanner;

    private final FilterSettings scanConfig;

    private final int historyWindow;

    public ScanResultProcessor(QuantityProvider quantityProvider, MeasurementFilter passiveScanner,
                               MeasurementFilter activeScanner, FilterSettings scanConfig,
                               int historyWindow) {
        this.quantityProvider = quantityProvider;
        this.passiveScanner = passiveScanner;
        this.activeScanner = activeScanner;
        this.scanConfig = scanConfig;
        this.historyWindow = historyWindow;
        // The tracker starts with every valid point from the quantity provider marked as unseen.
        this.lastSeenTracker = new LastSeenRadioTracker(RadioMap.filterValidPoints(quantityProvider.getAllPoints()));
    }

    // Static methods
    public static List<BeaconIdentifier> extractRadioIds(List<? extends Detection> detections) {
        List<BeaconIdentifier> ids = new ArrayList<>();
        for (Detection detection : detections) {
            ids.add(detection.getIdentity());
        }
        return ids;
    }
    /**
     * Returns the ids in the first list minus those in the second, with duplicates collapsed into
     * the set. process passes the filter's kept detections second, so all A, B, C with kept B
     * gives A and C.
     */
    private static Set<BeaconIdentifier> diffRadioIds(List<? extends Detection> all, List<Detection> rejected) {
        Set<BeaconIdentifier> ids = new HashSet<>(extractRadioIds(all));
        ids.removeAll(extractRadioIds(rejected));
        return ids;
    }

    // Public methods
    public CategorizedRadioScanForNegInfo process(DetectionSet detectionSet) {
        List<Detection> filterResult;
        // An empty set goes to the passive filter and a complete one to the active filter; a set
        // that is neither throws RuntimeException.
        if (detectionSet.isEmpty()) {
            filterResult = passiveScanner.filter(detectionSet.getDetections());
        } else if (detectionSet.isComplete()) {
            filterResult = activeScanner.filter(detectionSet.getDetections());
        } else {
            throw new RuntimeException("Unknown scan type.");
        }

        Set<BeaconIdentifier> rejected = diffRadioIds(detectionSet.getDetections(), filterResult);

        List<Detection> history = quantityProvider.filterReadings(filterResult,
                scanConfig.getReadingFilterSetting());
        CategorizedRadioScan scan = new CategorizedRadioScan(
                detectionSet.getLogRecordTime().receiveTimeNs, history, rejected, historyWindow);
        Set<BeaconIdentifier> hearable = scan.getRelevantRadioIds();
        // Recording before buildResult removes this scan's radios from the unseen set first and
        // gives them this scan's time as last seen.
        lastSeenTracker.recordSeen(hearable, scan.timestamp);
        return lastSeenTracker.buildResult(scan, scanConfig);
    }
}
