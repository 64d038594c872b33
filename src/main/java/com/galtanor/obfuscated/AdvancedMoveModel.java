package com.galtanor.obfuscated;

/**
 * The move noise of the filter that uses the pressure: a move in time also follows escalators, at
 * their speed.
 */
public class AdvancedMoveModel extends MoveModel {

    public AdvancedMoveModel(FilterSettings settings) {
        super(settings);
    }

    /** The distance an escalator carries a position in the time span. */
    public double escalatorDistance(double timeDiffInSec) {
        // Speed times time, e.g. a speed of 0.5 over 4 s gives 2. The span has no upper limit.
        return settings.getEscalatorSpeed() * timeDiffInSec;
    }
}
