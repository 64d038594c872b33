/*
 * Holds per-candidate weights and computes their likelihood once, in the constructor, through a
 * Scorer; every threshold test reuses that stored value. combine multiplies two results position
 * by position and adds their counts, which is how band and biased results are merged.
 */
package com.galtanor.obfuscated;

public class LikelihoodResultImpl implements LikelihoodResult {
    private final double[] weights;
    private final int count;
    private final int order;
    private final Scorer scorer;
    private final double likelihood;

    public LikelihoodResultImpl(int size, int count, int order, Scorer scorer) {
        // Neutral form: the weights come from MathUtils.ones(size), so size must match the
        // candidate list it will be combined with.
        this(MathUtils.ones(size), count, order, scorer);
    }

    public LikelihoodResultImpl(double[] weights, int count, int order, Scorer scorer) {
        // The array is kept, not copied, and getWeights hands out that same array, so later writes
        // to it change the weights but not the cached likelihood.
        this.weights = weights;
        this.count = count;
        this.order = order;
        this.scorer = scorer;
        this.likelihood = scorer.score(weights, count, order);
    }

    @Override
    public double getLikelihood() {
        return likelihood;
    }

    @Override
    public LikelihoodResult combine(LikelihoodResult other) {
        if (other.getWeights().length != weights.length)
            throw new IllegalArgumentException("Incompatible lengths");
        double[] newWeights = new double[weights.length];

        for (int i = 0; i < weights.length; i++)
            newWeights[i] = weights[i] * other.getWeights()[i];

        // The receiver's order and scorer carry over and other's are not used. Example: weights
        // [0.5, 2] and [4, 0.25] with counts 3 and 2 give [2, 0.5] with count 5.
        return new LikelihoodResultImpl(newWeights, count + other.getCount(), order, scorer);
    }

    @Override
    public boolean passesScan(CategorizedRadioScan scan) {
        return scorer.passesScan(likelihood, scan);
    }

    @Override
    public boolean isSignificant() {
        return scorer.isSignificant(likelihood);
    }

    @Override
    public boolean passesSamples(CategorizedRadioScan categorizedRadioScan) {
        return scorer.passesSamples(categorizedRadioScan);
    }

    @Override
    public boolean isLocalReinitReady() {
        return scorer.isLocalReinitReady(likelihood);
    }

    @Override
    public boolean isFloorReinitReady() {
        return scorer.isFloorReinitReady(likelihood);
    }

    @Override
    public boolean isGlobalReinitReady() {
        return scorer.isGlobalReinitReady(likelihood);
    }

    @Override
    public double[] getWeights() {
        return weights;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "LikelihoodResultImpl{" +
                "w=" + MathUtils.toList(weights) +
                '}';
    }
}
