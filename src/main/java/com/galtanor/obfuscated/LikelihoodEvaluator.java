/*
 * Turns a categorized radio scan into one weight per candidate position. Each band with enough
 * measurements is scored against the radio map by a bias model and a scorer, and the band results
 * are multiplied together. When logging is enabled, a second pass scores each candidate's link
 * signals against the scan's recently seen and never seen ids. The measure setting picks the bias
 * model collection; the unit system picks the scorer trio and the threshold object built into
 * every result. The three collections are created once per evaluator and reused, so stateful bias
 * models carry their state from scan to scan.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model evaluator
 */
public class LikelihoodEvaluator {

    private final RadioMapQuery signalSource;
    private final LocationSettings settings;
    /**
     * The recursive collection holds per-band state that buildLikelihoods advances through
     * setSampleCount.
     */
    private final StandardModelCollection standardModels;
    private final RelativeModelCollection relativeModels;
    private final RecursiveRelativeModelCollection recursiveModels;
    /**
     * Chosen by selectModelSet; gaussModels and devModels are distinct DefaultModelSet instances
     * built from the same settings.
     */
    private final ModelSet gaussModels;
    private final ModelSet negativeInfoModels;
    private final ModelSet devModels;

    public LikelihoodEvaluator(RadioMapQuery radioStore, LocationSettings conf) {
        this.signalSource = radioStore;
        this.settings = conf;

        standardModels = new StandardModelCollection();
        relativeModels = new RelativeModelCollection();
        recursiveModels = new RecursiveRelativeModelCollection();

        gaussModels = new DefaultModelSet(conf);
        negativeInfoModels = new LegacyModelSet(conf);
        devModels = new DefaultModelSet(conf);
    }

    /**
     * Scores one band: for each candidate it fetches the map levels of the scan's beacons, and the
     * bias model compares them with the measured strengths using the given scorer, with weight W
     * as the minimum level. The result has one value per candidate in list order, and its count is
     * the number of measured strengths.
     */
    private LikelihoodResult buildLikelihoods(
            LikelihoodFunction scorer, RadioBiasModel likelihoodModel,
            List<Detection> points, List<NetPos> netPosList, double popularity) {
        int netPosListSize = netPosList.size();
        double[] pointStrengths = CategorizedRadioScan.toStrengths(points);
        double[] modelledStrengths = new double[netPosListSize];
        // Must come before the loop: for the recursive model this folds the previous batch's
        // statistics into its smoothed slope and clears them, so this batch starts fresh.
        likelihoodModel.setSampleCount(pointStrengths.length);

        // Both the identifiers and pointStrengths come from the same detection list, and every
        // position is queried with this one identifier list.
        List<BeaconIdentifier> identifiers = RadioMap.extractPoints(points);
        for (int i = 0; i < netPosListSize; i++) {
            NetPos position = netPosList.get(i);
            double[] mappedPoints = signalSource.getLevels(position, identifiers, settings.isZeroed());
            modelledStrengths[i] = likelihoodModel.computeScore(scorer, mappedPoints, pointStrengths, settings.getWeightW(), popularity);
        }

        return new LikelihoodResultImpl(modelledStrengths, pointStrengths.length, settings.getCount(), createScorer());
    }

    public LikelihoodResult computeScanLikelihood(
            CategorizedRadioScan categorizedRadioScan, List<NetPos> replacement, double popularity, RadioBiasModelCollection models) {
        LikelihoodResult likelihoodEvaluation;
        if (!settings.isTrackingEnabled()) {
            // With tracking disabled the result is the neutral one built with MathUtils.ones,
            // sized to the candidate list, with count 0.
            likelihoodEvaluation = new LikelihoodResultImpl(replacement.size(), 0, settings.getCount(), createScorer());
        } else {
            // Starts from the same neutral result, then multiplies in each band that has enough
            // measurements. Counts add up: 8 readings in the 2.4 GHz list, 3 in the 5 GHz list and
            // no BLE give a count of 11.
            likelihoodEvaluation = new LikelihoodResultImpl(replacement.size(), 0, settings.getCount(), createScorer());
            // combine throws IllegalArgumentException unless both sides have one weight per
            // candidate; buildLikelihoods sizes its array from the same list.
            if (categorizedRadioScan.hasEnoughWifi2p4GHz()) {
                // Both Wi-Fi bands use the primary scorer of the current model set; the two BLE
                // bands below use the secondary one.
                likelihoodEvaluation = buildLikelihoods(
                        selectModelSet().getPrimaryScorer(), models.getBand24Model(),
                        categorizedRadioScan.wifi2p4GHzMeasurements, replacement, popularity)
                        .combine(likelihoodEvaluation);
            }
            if (categorizedRadioScan.hasEnoughWifi5GHz()) {
                likelihoodEvaluation = buildLikelihoods(
                        selectModelSet().getPrimaryScorer(), models.getBand5Model(),
                        categorizedRadioScan.wifi5GHzMeasurements, replacement, popularity)
                        .combine(likelihoodEvaluation);
            }
            if (categorizedRadioScan.hasEnoughGenericBle()) {
                likelihoodEvaluation = buildLikelihoods(
                        selectModelSet().getSecondaryScorer(), models.getGenericModel(),
                        categorizedRadioScan.genericBleMeasurements, replacement, popularity)
                        .combine(likelihoodEvaluation);
            }

            if (categorizedRadioScan.hasEnoughIbeacon()) {
                likelihoodEvaluation = buildLikelihoods(
                        selectModelSet().getSecondaryScorer(), models.getIbeaconModel(),
                        categorizedRadioScan.ibeaconBleMeasurements, replacement, popularity)
                        .combine(likelihoodEvaluation);
            }
        }
        return likelihoodEvaluation;
    }

    /**
     * Multiplies the band result with the result from evaluateLikelihood. The scan object is
     * passed to computeScanLikelihood as a plain CategorizedRadioScan.
     */
    private LikelihoodResult computeWithModels(
            CategorizedRadioScanForNegInfo categorizedRadioScan,
            List<NetPos> replacement, double popularity,
            RadioBiasModelCollection models) {
        LikelihoodResult likelihoodEvaluation = computeScanLikelihood(categorizedRadioScan, replacement, popularity, models);
        LikelihoodResult result = evaluateLikelihood(categorizedRadioScan, replacement, popularity);
        if (DebugFlags.isEnabled()) {
        }
        return likelihoodEvaluation.combine(result);
    }

    /**
     * Collects the strengths of the included signals in descending order,
     * skipping up to {@code trials} excluded signals.
     *
     * @param sigCat   signal categorization
     * @param strength signal strengths
     * @param trials   maximum number of excluded signals to skip
     * @return weights
     */
    protected static List<Double> collectWeights(SignalSets sigCat, List<Pair<BeaconIdentifier, Double>> strength, int trials) {
        // Sorts the caller's list in place, strongest first; a null strength throws
        // NullPointerException from compareTo.
        Collections.sort(strength, new Comparator<Pair<BeaconIdentifier, Double>>() {
            /**
             * Descending order
             */
            @Override
            public int compare(Pair<BeaconIdentifier, Double> a, Pair<BeaconIdentifier, Double> b) {
                return b.getSecond().compareTo(a.getSecond());
            }
        });
        List<Double> weights = new ArrayList<>();
        int i = 0;
        for (Pair<BeaconIdentifier, Double> p : strength) {
            // Only the first trials excluded entries, in sorted order, are skipped; later excluded
            // entries fall through to the inclusion test. Example with trials 1: A -50 excluded, B
            // -60 included, C -70 excluded only, D -80 included gives [-60, -80].
            if (sigCat.excludedSignals.contains(p.getFirst()) && i < trials) {
                i++;
                continue;
            }

            // Entries in neither set are dropped.
            if (sigCat.includedSignals.contains(p.getFirst()))
                weights.add(p.getSecond());
        }
        return weights;
    }

    /**
     * Container for signal categorization to/in/from the grid point.
     */
    public static class SignalSets {
        public List<BeaconIdentifier> allSignals;
        public Set<BeaconIdentifier> excludedSignals;
        public List<BeaconIdentifier> includedSignals;

        public SignalSets(
                List<BeaconIdentifier> allSignals,
                Collection<BeaconIdentifier> mustHaveSignals,
                Set<BeaconIdentifier> mightHaveSignals) {
            this.allSignals = allSignals;
            // Stored by reference, so later changes to the caller's set show through here.
            this.excludedSignals = mightHaveSignals;
            // A fresh copy of allSignals with every occurrence of a must-have id removed;
            // allSignals itself stays as given.
            this.includedSignals = new ArrayList<BeaconIdentifier>(allSignals);
            this.includedSignals.removeAll(mustHaveSignals);
        }
    }

    /**
     * Memoizes SignalSets per link through the enclosing evaluator's signal source. Only the link
     * id is the key, so recentlySeen and expected are ignored on later calls for a cached link.
     */
    public class SignalSetCache {

        private Map<LinkId, SignalSets> cache;

        public SignalSetCache() {
            cache = new LinkedHashMap<>();
        }

        private SignalSets createSignalSets(LinkId linkId, Collection<BeaconIdentifier> recentlySeen, Set<BeaconIdentifier> expected) {
            // The link's map points, after RadioMap.filterValidPoints, become allSignals.
            List<BeaconIdentifier> pointsOfLink = RadioMap.filterValidPoints(signalSource.getPointsOfLink(linkId));
            return new SignalSets(pointsOfLink, recentlySeen, expected);
        }

        public SignalSets getSignalSets(LinkId linkId, Collection<BeaconIdentifier> recentlySeen, Set<BeaconIdentifier> expected) {
            SignalSets res = cache.get(linkId);
            // null here only means not yet cached, since createSignalSets always returns a new
            // object.
            if (res == null) {
                res = createSignalSets(linkId, recentlySeen, expected);
                cache.put(linkId, res);
            }
            return res;
        }
    }

    /**
     * Reads the unit system on every call: GAUSS and any unlisted value give gaussModels,
     * NEGATIVE_INFO gives the LegacyModelSet and DEV gives devModels. A null unit system throws
     * NullPointerException from the switch.
     */
    private ModelSet selectModelSet() {
        final ModelSet modelSet;
        switch (settings.getUnitSystem()) {
            case GAUSS: modelSet = gaussModels; break;
            case NEGATIVE_INFO: modelSet = negativeInfoModels; break;
            case DEV: modelSet = devModels; break;
            default: modelSet = gaussModels;
        }
        return modelSet;
    }

    /**
     * Builds a new threshold object on each call; only NEGATIVE_INFO gets a NegativeInfoLimiter,
     * every other value a ThresholdLimiter.
     */
    private Scorer createScorer() {
        final Scorer scorer;
        switch (settings.getUnitSystem()) {
            case GAUSS: scorer = new ThresholdLimiter(settings); break;
            case NEGATIVE_INFO: scorer = new NegativeInfoLimiter(settings); break;
            case DEV: scorer = new ThresholdLimiter(settings); break;
            default: scorer = new ThresholdLimiter(settings);
        }
        return scorer;
    }

    /**
     * Unit count of the set picked now: the max samples setting for the two default sets, the
     * legacy count for NEGATIVE_INFO.
     */
    public int getModelCount() {
        return selectModelSet().getUnitCount();
    }

    /**
     * STANDARD and RECURSIVE_RELATIVE pick their own collections; every other measure falls back
     * to the relative collection.
     */
    public LikelihoodResult computeLikelihoodByMode(CategorizedRadioScanForNegInfo scan, List<NetPos> netPosList, double popularity) {
        final LikelihoodResult likelihoodResult;
        switch (settings.getMeasure()) {
            case STANDARD: likelihoodResult = computeWithModels(scan, netPosList, popularity, standardModels); break;
            case RECURSIVE_RELATIVE: likelihoodResult = computeWithModels(scan, netPosList, popularity, recursiveModels); break;
            default: likelihoodResult = computeWithModels(scan, netPosList, popularity, relativeModels);
        }
        return likelihoodResult;
    }

    /**
     * Computes biased likelihoods
     * @return biased likelihoods
     */
    public LikelihoodResult computeBiasedLikelihood(
            CategorizedRadioScanForNegInfo categorizedRadioScan,
            List<NetPos> replacement,
            double popularity) {
        // The tertiary scorer of the current set scores every candidate.
        LikelihoodFunction scorer = selectModelSet().getTertiaryScorer();

        // Recently seen ids are removed from each link's included signals; never seen ids are the
        // ones collectWeights may skip.
        Collection<BeaconIdentifier> mustHaveSignals = categorizedRadioScan.getRadioIdsRecentlySeen();
        Set<BeaconIdentifier> mightHaveSignals = categorizedRadioScan.getRadioIdsNeverSeen();

        int size = replacement.size();
        double[] results = new double[size];

        StandardBiasModel likelihoodModel = new StandardBiasModel();
        // One cache per call, so candidates on the same link share one SignalSets and one query
        // for the link's points.
        SignalSetCache signalSetCache = new SignalSetCache();

        for (int i = 0; i < size; i++) {
            final NetPos netPos = replacement.get(i);
            SignalSets signalSets = signalSetCache.getSignalSets(netPos.getLink(), mustHaveSignals, mightHaveSignals);

            // Asks for levels at this position for the link's signals, with the adaptive rate as
            // the level bound.
            List<Pair<BeaconIdentifier, Double>> pointsBelowTau = signalSource
                    .getPointsAboveLevel(netPos, signalSets.allSignals, settings.getAdaptiveRate(), settings.isZeroed());

            // weightSize counts the pairs before collectWeights filters them, and tau counts the
            // ones kept; both go to the scorer as its last two arguments.
            int weightSize = pointsBelowTau.size();
            List<Double> weights = collectWeights(signalSets, pointsBelowTau, settings.getRetryCount());
            double[] pointWeights = MathUtils.toArray(weights);
            int tau = pointWeights.length;
            // The kept map levels act as the grid. The measured side is MathUtils.ones of the same
            // length scaled by the adaptive rate, and weight W is the floor StandardBiasModel
            // applies to the grid.
            results[i] = likelihoodModel.computeCountedScore(scorer, pointWeights, MathUtils.scale(MathUtils.ones(pointWeights.length), settings.getAdaptiveRate()),
                    settings.getWeightW(), popularity, tau, weightSize);
        }

        // Count 0, so combining with this result leaves the measurement count unchanged.
        return new LikelihoodResultImpl(results, 0, settings.getCount(), createScorer());
    }

    /**
     * Computes biased likelihoods when enabled, otherwise a neutral result.
     * @return signal strengths scores
     */
    private LikelihoodResult evaluateLikelihood(
            CategorizedRadioScanForNegInfo categorizedRadioScan,
            List<NetPos> replacement,
            double popularity) {
        // With logging disabled the neutral result is returned; its count of 0 adds nothing when
        // combined.
        return !settings.isLoggingEnabled()
                ? new LikelihoodResultImpl(replacement.size(), 0, settings.getCount(), createScorer())
                : computeBiasedLikelihood(categorizedRadioScan, replacement, popularity);
    }
}
