/*
 * A reduced LocationUpdater: updateWithLocation either does a soft-dead-end global reinit or a
 * standard reweight, with no local, floor or global fallbacks, and remembers the processed scan
 * and its outcome. reset then resamples a fraction of particles around the last scan's positions,
 * unless that update already reinitialized.
 */
package com.galtanor.obfuscated;

import java.util.List;

/**
 * Simple Location Updater
 *
 */
public class SimpleLocationUpdater extends LocationUpdater implements ScanUpdater {
    /**
     * Fraction passed to resampleFraction by reset.
     */
    private static double threshold = 0.05;
    private CategorizedRadioScanForNegInfo lastScan = null;
    private UpdateType2 lastResult = null;

    public SimpleLocationUpdater(
            ParticleSet particles,
            QuantityProvider radioStore,
            ObservationWeighter rateCalculator,
            MeasurementFilter passiveMeasurementFilter,
            MeasurementFilter activeMeasurementFilter,
            FilterSettings conf) {
        super(particles, radioStore, rateCalculator, passiveMeasurementFilter, activeMeasurementFilter, conf);
    }

    private UpdateType2 resolveUpdate(DetectionSet scan, double timeDiffSeconds) {
        UpdateType2 updateResult;
        // Kept for reset; processed before any branch, including soft dead end.
        lastScan = positionEstimator.process(scan);
        if (config.isSoftDeadEnd()) {
            // Positions come straight from getQuantities, so the compass setting that fetchRadios
            // honours does not apply here.
            List<NetPos> netPosList = radioStore.getQuantities(lastScan.getAllRadioIds());
            LikelihoodResult likelihoodEvaluation = likelihoodEvaluator
                    .computeLikelihoodByMode(lastScan, netPosList, 1.0);
            commitResult(likelihoodEvaluation, netPosList);
            updateResult = UpdateType2.GLOBAL_REINIT;
        } else {
            // The time gap is set only outside soft dead end.
            healthState.setTimeDiff(timeDiffSeconds);
            if (lastScan.isEmpty()) {
                updateResult = UpdateType2.NO_UPDATE_NO_RADIO;
            } else if (!informative) {
                updateResult = UpdateType2.NO_UPDATE_FEW_RADIO;
            } else {
                // Popularity is fixed at 1.0 here, where the base class asks the
                // ObservationWeighter.
                LikelihoodResult likelihoodEvaluation = likelihoodEvaluator
                        .computeLikelihoodByMode(lastScan, particles.getPositions(), 1.0);

                if (likelihoodEvaluation.isSignificant()) {
                    particles.setWeights(likelihoodEvaluation.getWeights());
                    particles.resampleIfNeeded();
                    healthState.increment();
                    updateResult = UpdateType2.STANDARD_UPDATE;
                } else {
                    healthState.decrement();
                    updateResult = UpdateType2.NO_UPDATE;
                }
            }
        }
        return updateResult;
    }

    @Override
    public UpdateResult updateWithLocation(DetectionSet scan, RadioTimeDiff timeDiff, AbnormalHandler abnormalHandler) {
        lastResult = resolveUpdate(scan, timeDiff.toSeconds());
        // The sample flag is always true whatever the outcome, and the handler is not used.
        return new UpdateResult(lastResult, true);
    }


    @Override
    public void reset(AbnormalHandler abnormalHandler) {
        // Runs only after an update since the last reset whose outcome, per doesReinitialize, did
        // not reinitialize.
        if (lastScan != null && !lastResult.doesReinitialize()) {
            List<NetPos> netPosList = radioStore.getQuantities(lastScan.getAllRadioIds());
            LikelihoodResult likelihoodEvaluation = likelihoodEvaluator.computeLikelihoodByMode(lastScan, netPosList, 1.0);
            particles.resampleFraction(netPosList, likelihoodEvaluation.getWeights(), threshold);
        }
        // Cleared in every case, so a second reset without a new update does nothing.
        lastScan = null;
        lastResult = null;
    }
}
