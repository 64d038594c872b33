/*
 * Contract for a weighted particle on the network. Position moves are carried out by a passed
 * MoveOperation, weighting by passed strategy objects that receive the particle itself, and copy
 * yields another particle.
 */
package com.galtanor.obfuscated;

public interface Particle {

    double getWeight();

    void setWeight(double newWeight);

    void moveTo(double x, double y, MoveOperation operation);

    void moveWithHeading(double theta, double degree, Step step, MoveOperation operation);

    void updateWithMotion(RadioTimeDiff motion, MoveOperation operation);

    void accept(PressureFilterState state, PressureUpdateStrategy operation);

    void moveByDistance(Step step, MoveOperation operation, double driftDistance);

    void acceptHeading(Step step, HeadingWeight motionWeight);

    NetPos getPosition();

    void scaleWeight(double radioReweightFactor);

    Particle copy();
}
