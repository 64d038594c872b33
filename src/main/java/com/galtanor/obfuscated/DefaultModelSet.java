/*
 * Builds three DevLikelihood scorers from one LocationSettings object in the constructor and
 * returns them unchanged afterwards, so each scorer keeps the settings values read at that moment.
 * The unit count, by contrast, is read from the settings on every call.
 */
package com.galtanor.obfuscated;

public class DefaultModelSet implements ModelSet {

    private final LikelihoodFunction primaryScorer;
    private final LikelihoodFunction secondaryScorer;
    private final LikelihoodFunction tertiaryScorer;
    private final LocationSettings settings;

    public DefaultModelSet(LocationSettings settings) {
        this.primaryScorer = new DevLikelihood(
                settings.getWeightX(),
                settings.getWeightV(),
                settings.getThresholdK());
        // The secondary and tertiary scorers get the same three arguments (weight Y, weight V,
        // threshold K) but are separate instances.
        this.secondaryScorer = new DevLikelihood(
                settings.getWeightY(),
                settings.getWeightV(),
                settings.getThresholdK());
        this.tertiaryScorer = new DevLikelihood(
                settings.getWeightY(),
                settings.getWeightV(),
                settings.getThresholdK());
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
        return settings.getMaxSamples();
    }
}
