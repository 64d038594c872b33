/*
 * Holds one network position and a weight. Each move method passes the held position to the given
 * MoveOperation. The two accept methods hand this particle to the strategy or heading weight,
 * which can then read and change its position and weight. equals, hashCode and copy all work from
 * the same two fields.
 */
package com.galtanor.obfuscated;

/**
 * A particle that is a position in a graph representation of a map, and its weight.
 */
public class ParticleWithPosition implements Particle {

    /**
     * getPosition returns this same reference, so changes made through it by callers or operations
     * show up in this particle.
     */
    private NetPos position;
    private double weight;

    public ParticleWithPosition(NetPos position, double weight) {
        this.position = position;
        this.weight = weight;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    @Override
    public void setWeight(double newWeight) {
        weight = newWeight;
    }

    @Override
    public void moveTo(double x, double y, MoveOperation operation) {
        operation.moveTo(position, x, y);
    }

    @Override
    public void moveWithHeading(double x, double y, Step step, MoveOperation operation) {
        operation.moveWithHeading(position, x, y, step);
    }

    @Override
    public void updateWithMotion(RadioTimeDiff motion, MoveOperation operation) {
        operation.updateWithMotion(position, motion);
    }

    @Override
    public void accept(PressureFilterState state, PressureUpdateStrategy strategy) {
        strategy.update(this, state);
    }

    @Override
    public void moveByDistance(Step step, MoveOperation operation, double driftDistance) {
        operation.moveByDistance(position, step, driftDistance);
    }

    @Override
    public void acceptHeading(Step step, HeadingWeight motionWeight) {
        motionWeight.applyWeight(this, step);
    }

    @Override
    public NetPos getPosition() {
        return position;
    }

    @Override
    public void scaleWeight(double radioReweightFactor) {
        // Multiplies rather than replaces: weight 0.4 scaled by 0.5 becomes 0.2.
        weight *= radioReweightFactor;
    }

    @Override
    public Particle copy() {
        // The new particle is built from position.copy() rather than this particle's reference,
        // and keeps the same weight.
        return new ParticleWithPosition(position.copy(), weight);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy instead of Object.clone, so no Cloneable check runs and no
        // CloneNotSupportedException is thrown from here.
        return copy();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParticleWithPosition particle = (ParticleWithPosition) o;

        // Double.compare treats two NaN weights as equal and 0.0 as different from -0.0, matching
        // the doubleToLongBits hash below.
        if (Double.compare(particle.weight, weight) != 0) return false;
        return position.equals(particle.position);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = position.hashCode();
        temp = Double.doubleToLongBits(weight);
        // Folds the 64-bit weight pattern into 32 bits by XOR of its halves, then mixes it with
        // the position hash using 31.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ParticleWithPosition{" +
                "position=" + position +
                ", weight=" + weight +
                '}';
    }
}
