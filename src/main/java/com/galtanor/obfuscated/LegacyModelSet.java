/*
 * Supplies the scorer trio that LikelihoodEvaluator picks for the NEGATIVE_INFO unit system. It
 * holds two GaussLikelihood scorers and one NegativeInfoLikelihood, each paired with weight V, and
 * takes its unit count from the legacy count setting.
 */
package com.galtanor.obfuscated;

@Deprecated
public class LegacyModelSet implements ModelSet {

    private final LikelihoodFunction primaryScorer;
    private final LikelihoodFunction secondaryScorer;
    private final LikelihoodFunction tertiaryScorer;
    private final LocationSettings settings;

    public LegacyModelSet(LocationSettings settings) {
        this.primaryScorer = new GaussLikelihood(settings.getWeightX(), settings.getWeightV());
        // Unlike the primary scorer, the secondary and tertiary ones take the legacy P and U
        // thresholds where the primary takes weight X.
        this.secondaryScorer = new GaussLikelihood(settings.getLegacyThresholdP(), settings.getWeightV());
        this.tertiaryScorer = new NegativeInfoLikelihood(settings.getLegacyThresholdU(), settings.getWeightV());
        this.settings = settings;
    }

    @Override
    public LikelihoodFunction getPrimaryScorer() {
        return primaryScorer;
    }

    @Override
    public LikelihoodFunction getSecondaryScorer() {
        return secondaryScorer;
    }

    @Override
    public LikelihoodFunction getTertiaryScorer() {
        return tertiaryScorer;
    }

    @Override
    public int getUnitCount() {
        return settings.getLegacyCount();
    }
}
