package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocalCoordinate3D;
import com.galtanor.slutilities.type.LocationEstimate;
import com.galtanor.slutilities.type.PositionWithHeading;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Smooths the reported positions: each new position moves the reported one part of the way, by the
 * standing or the walking factor. A floor change, a jump beyond the distance threshold or too many
 * smoothed updates in a row report the new position as it is.
 */
public class StepCounter {

    private final FilterSettings settings;
    private PositionWithHeading last;
    private int smoothedUpdates;

    public StepCounter(FilterSettings settings) {
        this.settings = settings;
    }

    public LocationEstimate process(LocationEstimate estimate, SLMotionType motionType, PostProcessingMode mode) {
        PositionWithHeading position = estimate.getPosition();
        // Any of these reports the raw position and restarts the run. With last null (first update
        // or after reset) there is nothing to smooth towards.
        if (mode != PostProcessingMode.SMOOTHING || last == null
            || !last.getFloorNr().equals(position.getFloorNr())
            || Math.hypot(position.getX() - last.getX(), position.getY() - last.getY()) > settings.getPosSmootherDistanceThreshold()
            || smoothedUpdates >= settings.getPosSmootherMaxUnfilterUpdates()) {
            last = position;
            smoothedUpdates = 0;
            return estimate;
        }
        // Lambda 0 keeps the old position and 1 takes the new one. With last x 0, new x 10 and
        // lambda 0.3, the reported x is 3.
        double lambda = motionType == SLMotionType.STANDING
                        ? settings.getPosSmootherLambdaStanding() : settings.getPosSmootherLambdaWalking();
        LocalCoordinate3D smoothed = new LocalCoordinate3D(
            last.getX() + lambda * (position.getX() - last.getX()),
            last.getY() + lambda * (position.getY() - last.getY()),
            last.getZ() + lambda * (position.getZ() - last.getZ()),
            position.getFloorNr());
        // The next update is measured against this smoothed point, not the raw one. The heading is
        // taken unsmoothed.
        last = new PositionWithHeading(smoothed, position.getHeading());
        smoothedUpdates++;
        // Uncertainty and floor confidence pass through unchanged.
        return new LocationEstimate(last, estimate.getUncertainty(), estimate.getFloorConfidence());
    }

    public void reset() {
        last = null;
        smoothedUpdates = 0;
    }
}
