/*
 * Feeds radio scans into a shared particle set. Each scan is categorized and scored by
 * LikelihoodEvaluator at candidate positions. The result then either reweights the particles in
 * place or resamples them onto other candidate positions. updateWithLocation tries a standard
 * update, then a local reinit, and, once the health state is stale, a floor and then a global
 * reinit. Diagnostic likelihoods are written to fields of the SensorLog singleton.
 */
package com.galtanor.obfuscated;

import java.util.List;

/**
 * Location updater
 *
 */
public class LocationUpdater implements ScanUpdater {
    protected final ParticleSet particles;
    protected final QuantityProvider radioStore;
    protected final LikelihoodEvaluator likelihoodEvaluator;
    protected final ObservationWeighter rateCalculator;
    protected final ScanResultProcessor positionEstimator;
    protected final HealthState healthState;
    protected final FilterSettings config;
    /**
     * True when the last processed scan had enough measurements; set by update and
     * updateWithLocation and reported by isReady.
     */
    protected boolean informative;
    /**
     * null until first set. updateWithLocation sets it to NaN on entry, then to the
     * particle-position likelihood once that is computed, and again to the likelihood of any
     * reinit applied.
     */
    private Double lastLikelihood;

    public LocationUpdater(
            ParticleSet particles,
            QuantityProvider radioStore,
            ObservationWeighter rateCalculator,
            MeasurementFilter passiveMeasurementFilter,
            MeasurementFilter activeMeasurementFilter,
            FilterSettings conf) {
        this.particles = particles;
        this.radioStore = radioStore;
        this.rateCalculator = rateCalculator;
        this.config = conf;
        // The radio store and settings are passed on as the evaluator's map query and location
        // settings, so their types must be assignable to those.
        this.likelihoodEvaluator = new LikelihoodEvaluator(radioStore, conf);
        this.positionEstimator = new ScanResultProcessor(
                radioStore, passiveMeasurementFilter, activeMeasurementFilter, conf, likelihoodEvaluator.getModelCount());
        this.healthState = new HealthState(conf);
        this.informative = false;

        lastLikelihood = null;
    }

    /**
     * Candidate positions for a global reinit, taken from every radio id in the scan; with the
     * compass setting on, only quantities above the adaptive rate are requested.
     */
    private List<NetPos> fetchRadios(CategorizedRadioScan categorizedRadioScan) {
        List<NetPos> radios;
        if (config.isCompassEnabled()) {
            double adaptiveRate = config.getAdaptiveRate();
            radios = radioStore.getQuantitiesAbove(categorizedRadioScan.getAllRadioIds(), adaptiveRate);
        } else {
            radios = radioStore.getQuantities(categorizedRadioScan.getAllRadioIds());
        }
        return radios;
    }

    /**
     * With the failure limit off every result passes; otherwise the scorer's scan test decides.
     */
    private boolean passesGate(LikelihoodResult score, CategorizedRadioScan categorizedRadioScan) {
        return !config.isFailureLimitEnabled() || score.passesScan(categorizedRadioScan);
    }

    @Override
    public UpdateResult update(DetectionSet scan) {
        // The scan is processed, and informative updated, even when the set is still scanning and
        // no update follows.
        CategorizedRadioScanForNegInfo categorizedRadioScan = positionEstimator.process(scan);
        informative = categorizedRadioScan.hasEnoughMeasurements();
        UpdateResult updateResult;

        if (!scan.isScanning()) {
            SensorLog sensorLog = SensorLog.getInstance();
            sensorLog.addRecord();
            sensorLog.setTimestamp(scan.getLogRecordTime().receiveTimeMs1970);
            sensorLog.setStepDetected(informative);

            List<NetPos> netPosList = fetchRadios(categorizedRadioScan);

            LikelihoodResult likelihoodEvaluation = likelihoodEvaluator.computeLikelihoodByMode(categorizedRadioScan, netPosList, 1.0);
            // The likelihood goes to the GyroY log field whether or not it passes the gate.
            sensorLog.setGyroY(likelihoodEvaluation.getLikelihood());
            if (passesGate(likelihoodEvaluation, categorizedRadioScan)) {
                commitResult(likelihoodEvaluation, netPosList);
                updateResult = new UpdateResult(UpdateType2.GLOBAL_REINIT,
                        likelihoodEvaluation.passesSamples(categorizedRadioScan));
            } else {
                updateResult = new UpdateResult(UpdateType2.SCAN_NOT_INFORMATIVE_RELATIVE_GRID,
                        likelihoodEvaluation.passesSamples(categorizedRadioScan));
            }
        } else {
            updateResult = new UpdateResult(UpdateType2.NO_UPDATE_NO_RADIO, false);
        }

        return updateResult;
    }

    @Override
    public UpdateResult updateWithLocation(DetectionSet scan, RadioTimeDiff timeDiff, AbnormalHandler abnormalHandler) {
        UpdateResult updateResult;
        lastLikelihood = Double.NaN;

        // None of the guard branches processes the scan, so informative keeps its previous value
        // there. Each of the first three pairs a scan property with a store capability, and any
        // failing pair yields NO_UPDATE_RADIO_TYPE_NOT_IN_MAP.
        if (scan.isComplete() && !radioStore.isEnabled()) {
            updateResult = new UpdateResult(UpdateType2.NO_UPDATE_RADIO_TYPE_NOT_IN_MAP, false);
        } else if (scan.isEmpty() && !radioStore.isActive()) {
            updateResult = new UpdateResult(UpdateType2.NO_UPDATE_RADIO_TYPE_NOT_IN_MAP, false);
        } else if (scan.getSensorType().equals(SensorType.IOS_IBEACON_SCAN) && !radioStore.hasIBeacon()) {
            updateResult = new UpdateResult(UpdateType2.NO_UPDATE_RADIO_TYPE_NOT_IN_MAP, false);
        } else if (scan.isScanning()) {
            updateResult = new UpdateResult(UpdateType2.NO_UPDATE_NO_RADIO, false);
        } else {
            CategorizedRadioScanForNegInfo categorizedRadioScan = positionEstimator.process(scan);
            informative = categorizedRadioScan.hasEnoughMeasurements();

            // Set before every exit below, so the health state gets the time gap even for scans
            // that end in no update.
            healthState.setTimeDiff(timeDiff.toSeconds());
            // Reports no radio only when the categorized scan is empty and also has no rejected
            // ids; rejected ids alone go on to the informative check.
            if (categorizedRadioScan.isEmpty() && categorizedRadioScan.getRejectedRadioIds().isEmpty()) {
                updateResult = new UpdateResult(UpdateType2.NO_UPDATE_NO_RADIO, false);
            } else if (!informative) {
                updateResult = new UpdateResult(UpdateType2.NO_UPDATE_FEW_RADIO, false);
            } else {
                SensorLog sensorLog = SensorLog.getInstance();
                sensorLog.addRecord();
                sensorLog.setTimestamp(scan.getLogRecordTime().receiveTimeMs1970);
                sensorLog.setStepDetected(informative);

                // Soft dead end skips the particle update and the health logic and commits a
                // global reinit without passesGate.
                if (config.isSoftDeadEnd()) {
                    List<NetPos> netPosList = fetchRadios(categorizedRadioScan);
                    LikelihoodResult likelihoodEvaluation = likelihoodEvaluator
                            .computeLikelihoodByMode(categorizedRadioScan, netPosList, 1.0);
                    commitResult(likelihoodEvaluation, netPosList);
                    updateResult = new UpdateResult(UpdateType2.GLOBAL_REINIT,
                            likelihoodEvaluation.passesSamples(categorizedRadioScan));
                } else {
                    // Only this path uses a computed popularity; every reinit candidate set is
                    // scored with 1.0.
                    double popularity = rateCalculator.weight(particles, radioStore);
                    LikelihoodResult likelihoodEvaluation = likelihoodEvaluator
                            .computeLikelihoodByMode(categorizedRadioScan, particles.getPositions(), popularity);
                    lastLikelihood = likelihoodEvaluation.getLikelihood();
                    sensorLog.setAccelX(lastLikelihood);

                    // A significant result reweights the particles in place, calls
                    // resampleIfNeeded and raises the health state.
                    if (likelihoodEvaluation.isSignificant()) {
                        particles.setWeights(likelihoodEvaluation.getWeights());
                        particles.resampleIfNeeded();
                        healthState.increment();
                        updateResult = new UpdateResult(UpdateType2.STANDARD_UPDATE,
                                likelihoodEvaluation.passesSamples(categorizedRadioScan));
                    } else {
                        // A local reinit needs running enabled and at least maxStepCount
                        // measurements in the scan; with maxStepCount 4 and a scan of size 3 it is
                        // skipped. Its candidates are the particle positions mapped through
                        // mapQuantities.
                        if (config.isRunningEnabled() && categorizedRadioScan.size() >= config.getMaxStepCount()) {
                            List<NetPos> maxStepCountSquaredReached = radioStore.mapQuantities(particles.getPositions());
                            LikelihoodResult likelihoodEvaluationMaxStepCountSquared = likelihoodEvaluator
                                    .computeLikelihoodByMode(categorizedRadioScan, maxStepCountSquaredReached, 1.0);
                            sensorLog.setAccelY(likelihoodEvaluationMaxStepCountSquared.getLikelihood());
                            if (passesGate(likelihoodEvaluationMaxStepCountSquared, categorizedRadioScan) &&
                                    likelihoodEvaluationMaxStepCountSquared.isLocalReinitReady()) {
                                // Resamples directly rather than through commitResult, so the
                                // health state is neither reset nor lowered. The returned sample
                                // flag comes from the particle-position evaluation.
                                particles.resampleWeighted(maxStepCountSquaredReached, likelihoodEvaluationMaxStepCountSquared.getWeights());
                                lastLikelihood = likelihoodEvaluationMaxStepCountSquared.getLikelihood();
                                return new UpdateResult(UpdateType2.LOCAL_REINIT, likelihoodEvaluation.passesSamples(categorizedRadioScan));
                            }
                        }

                        // Reached when the standard result was not significant and no local reinit
                        // applied; each such scan lowers the health state.
                        healthState.decrement();
                        if (healthState.isStale()) {
                            // A stale state with fewer than maxStepCount measurements returns
                            // NO_UPDATE_FEW_RADIO_REINIT without trying any reinit.
                            if (categorizedRadioScan.size() < config.getMaxStepCount()) {
                                updateResult = new UpdateResult(UpdateType2.NO_UPDATE_FEW_RADIO_REINIT, false);
                            } else {
                                // The floor reinit is tried first and needs both store support and
                                // the altitude setting; on success it returns before the global
                                // attempt.
                                if (radioStore.isSupported() && config.isAltitudeEnabled()) {
                                    List<NetPos> floorPointsWithReplacement = radioStore.getFilteredQuantities(particles.getPositions());
                                    LikelihoodResult likelihoodEvaluationFloorPointsWithReplacement = likelihoodEvaluator
                                            .computeLikelihoodByMode(categorizedRadioScan, floorPointsWithReplacement, 1.0);
                                    sensorLog.setAccelZ(likelihoodEvaluationFloorPointsWithReplacement.getLikelihood());
                                    if (passesGate(likelihoodEvaluationFloorPointsWithReplacement, categorizedRadioScan) &&
                                            likelihoodEvaluationFloorPointsWithReplacement.isFloorReinitReady()) {
                                        commitResult(likelihoodEvaluationFloorPointsWithReplacement, floorPointsWithReplacement);
                                        return new UpdateResult(UpdateType2.FLOOR_REINIT,
                                                likelihoodEvaluationFloorPointsWithReplacement.passesSamples(categorizedRadioScan));
                                    }
                                }

                                // Global reinit: failing the gate ends as not informative, and
                                // passing without being ready falls through to NO_UPDATE.
                                if (config.isBarometerEnabled()) {
                                    List<NetPos> globalPointsWithReplacement = fetchRadios(categorizedRadioScan);
                                    LikelihoodResult likelihoodEvaluationGlobalPointsWithReplacement = likelihoodEvaluator
                                            .computeLikelihoodByMode(categorizedRadioScan, globalPointsWithReplacement, 1.0);
                                    sensorLog.setGyroX(likelihoodEvaluationGlobalPointsWithReplacement.getLikelihood());
                                    if (!passesGate(likelihoodEvaluationGlobalPointsWithReplacement, categorizedRadioScan)) {
                                        return new UpdateResult(UpdateType2.SCAN_NOT_INFORMATIVE_RELATIVE_GRID,
                                                likelihoodEvaluationGlobalPointsWithReplacement.passesSamples(categorizedRadioScan));
                                    } else if (likelihoodEvaluationGlobalPointsWithReplacement.isGlobalReinitReady()) {
                                        commitResult(likelihoodEvaluationGlobalPointsWithReplacement, globalPointsWithReplacement);
                                        return new UpdateResult(UpdateType2.GLOBAL_REINIT,
                                                likelihoodEvaluationGlobalPointsWithReplacement.passesSamples(categorizedRadioScan));
                                    }
                                }

                                updateResult = new UpdateResult(UpdateType2.NO_UPDATE, false);
                            }
                        } else {
                            updateResult = new UpdateResult(UpdateType2.NO_UPDATE_HEALTHSTATE, false);
                        }
                    }
                }
            }
        }
        return updateResult;
    }

    /**
     * Nothing to clear, and the handler is not used.
     */
    @Override
    public void reset(AbnormalHandler abnormalHandler) {

    }

    /**
     * Resamples particles onto the given positions with the result's weights, which were computed
     * for that same list, records the likelihood and resets the health state.
     */
    protected void commitResult(LikelihoodResult score, List<NetPos> replacement) {
        particles.resampleWeighted(replacement, score.getWeights());
        lastLikelihood = score.getLikelihood();
        healthState.reset();
    }

    @Override
    public boolean isReady() {
        return informative;
    }

}
