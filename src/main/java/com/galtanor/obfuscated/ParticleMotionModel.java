/*
 * Scores a network position against motion and radio signals, returning probabilities or weights,
 * and advances positions by heading or drift, with edge variants that also take a number and an
 * allocated link segment.
 */
package com.galtanor.obfuscated;

public interface ParticleMotionModel {
    double computeProbability(NetPos position, double ratio, LinkType arrivalIndex, RadioTimeDiff motion);

    double evaluateRadio(NetPos position, RadioSignal m, double radioFilterWeight);

    double evaluateRadioWithBias(NetPos position, RadioSignal m, double radioFilterWeight, double bias);

    void applyMotion(NetPos predDelta, double heading);

    void applyMotionAtEdge(NetPos predDelta, double heading, double uniq, LinkSegment allocated);

    void applyDrift(NetPos predDelta, double heading);

    void applyDriftAtEdge(NetPos predDelta, double heading, double uniq, LinkSegment allocated);
}
