package com.galtanor.obfuscated;

/**
 * The noise of the particle moves: of the step length, of the heading and of a move in time.
 */
public class MoveModel {

    protected final FilterSettings settings;

    public MoveModel(FilterSettings settings) {
        this.settings = settings;
    }

    /** The step length with its noise (metres). */
    public double stepLength(Step step) {
        // Noise can make the length negative; clamping to 0 keeps a step from moving backwards.
        return Math.max(0.0, RandomSource.sample(step.length, settings.getStepLengthStdDev()));
    }

    /** The step heading with its noise (radians). */
    public double heading(Step step) {
        // The setting is in degrees, the step heading in radians.
        return RandomSource.sample(step.heading, Math.toRadians(settings.getHeadingStdDev()));
    }

    /** The random distance along a link over a time span without a step (metres). */
    public double timeUpdate(double timeDiffInSec) {
        // The spread grows with the square root of time: 4 s gives twice the 1 s spread. Negative
        // times count as 0.
        return RandomSource.sample(0.0, settings.getHorizontalTimeUpdateStdDev() * Math.sqrt(Math.max(0.0, timeDiffInSec)));
    }
}
