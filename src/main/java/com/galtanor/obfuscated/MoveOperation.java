package com.galtanor.obfuscated;

/**
 * Moves a particle's position on the network.
 */
public interface MoveOperation {

    /**
     * Moves without a step: a random walk along the link over the time span.
     *
     * @param timeDiffInSec     seconds since the last move
     * @param verticalDistance  metres climbed (negative: descended) meanwhile
     */
    void moveTo(NetPos position, double timeDiffInSec, double verticalDistance);

    /**
     * Moves one step along the network, in the step's heading.
     */
    void moveWithHeading(NetPos position, double timeDiffInSec, double verticalDistance, Step step);

    /**
     * Moves without a step over the time between two measurements.
     */
    void updateWithMotion(NetPos position, RadioTimeDiff timeDiff);

    /**
     * Moves one step that took the given time.
     */
    void moveByDistance(NetPos position, Step step, double timeDiffInSec);
}
