/*
 * Presents one NavFilter that may start on a primary DualStateFilter and moves once, for good, to
 * a fallback when the primary signals completion. Most calls forward to whichever filter is
 * active, while the sensor callbacks and onTick are no-ops here. Inner filters report to a private
 * listener that forwards to the outer listener, so setListener and removeListener change only the
 * outer one. The switch runs under this object's monitor, the same lock the synchronized
 * forwarding methods use.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationDetails;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

public class SwitchingNavFilter implements NavFilter {

    private final DualStateFilter primary;
    private final NavFilter fallback;
    private NavFilter active;
    private final boolean switchOnReady;

    /**
     * Guards the one-time switch. It starts true when switchOnReady is false, so in that case the
     * completion callback does nothing.
     */
    private boolean switched;
    private HeadingListener listener;

    public SwitchingNavFilter(DualStateFilter primary, NavFilter fallback, boolean switchOnReady) {
        this.primary = primary;
        this.fallback = fallback;
        this.switchOnReady = switchOnReady;
        switched = !switchOnReady;
        // Without switchOnReady the fallback is used at once. With it, the primary is used only if
        // its reliability flag is set, and only then is the completion callback registered.
        if (!switchOnReady) {
            active = fallback;
        } else {
            if (primary.getReliabilityFlag()) {
                active = primary;
                primary.addCompletionCallback(completionCallback);
            } else
                active = fallback;
        }
        // Only the active filter gets the internal listener now; the fallback receives it at the
        // switch.
        active.setListener(internalListener);
    }

    @Override
    public synchronized void start() {
        active.start();
    }

    /**
     * Step, walking-state, scan and tick events are not forwarded to the active filter.
     */
    @Override
    public void onStepTimestamp(long currentTimestamp) {

    }

    @Override
    public synchronized void setListener(HeadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWalkingState(WalkingStateDetector.WalkingState walkingState, double stepSizeIndoorMeter) {

    }

    @Override
    public synchronized void setMeasurementSource(ParticleSet positionState) {
        active.setMeasurementSource(positionState);
    }

    @Override
    public void onStepSensorEvent(CopyableMeasurement measurement) {

    }

    @Override
    public void onPressureSensorEvent(WifiScan measurement) {

    }

    @Override
    public void setLocation(SLCoordinate3D location) throws SLIndoorLocationException {
        active.setLocation(location);
    }

    @Override
    public void resetLocation(SLCoordinate3D location, double uncertainty) throws SLIndoorLocationException {
        active.resetLocation(location, uncertainty);
    }

    @Override
    public synchronized void stop() {
        active.stop();
    }

    @Override
    public synchronized boolean isRunning() {
        return active.isRunning();
    }

    @Override
    public synchronized void removeListener() {
        listener = null;
    }

    @Override
    public synchronized ParticleSet getSource() {
        return active.getSource();
    }

    @Override
    public SLCoordinate3D getLocation() {
        return active.getLocation();
    }

    @Override
    public double getHeading2() {
        return active.getHeading2();
    }

    @Override
    public void onTick() {

    }

    @Override
    public boolean isMoving() {
        return active.isMoving();
    }

    /**
     * Forwards each callback to the outer listener as it is at call time, so a later setListener
     * or removeListener takes effect at once.
     */
    private HeadingListener internalListener = new HeadingListener() {
        @Override
        public void onHeadingUpdate(double newHeading, SLHeadingStatus headingStatus) {
            if (listener != null)
                listener.onHeadingUpdate(newHeading, headingStatus);
        }

        @Override
        public void onLocationUpdate(SLCoordinate3D slCoordinate3D, double error, SLLocationStatus navigationState, LocationDetails event) {
            if (System.identityHashCode(active) == System.identityHashCode(primary)
                    || System.identityHashCode(active) != System.identityHashCode(fallback)) {
            }
            if (listener != null)
                listener.onLocationUpdate(slCoordinate3D, error, navigationState, event);
        }

        @Override
        public void onMotionUpdate(SLMotionType motionType) {
            if (listener != null)
                listener.onMotionUpdate(motionType);
        }

        @Override
        public void onStepLength(double stepLength) {
            if (listener != null)
                listener.onStepLength(stepLength);
        }

    };

    private CompletionListener completionCallback = new CompletionListener() {
        @Override
        public void onComplete() {
            synchronized (SwitchingNavFilter.this) {
                if (!switched) {
                    // Set first so that a repeated completion is ignored.
                    switched = true;
                    // The fallback takes over the primary's particle set before the primary is
                    // stopped.
                    fallback.setMeasurementSource(primary.getSource());
                    primary.fireCompletion();
                    // Detaching the primary's listener keeps its later updates from reaching the
                    // outer listener.
                    primary.removeListener();
                    // The fallback is started only when the primary was running and the fallback
                    // is not yet running. If the primary had already stopped, the fallback stays
                    // stopped.
                    if (primary.isRunning()) {
                        primary.stop();
                        if (!fallback.isRunning())
                            fallback.start();
                    }
                    fallback.setListener(internalListener);
                    // From here on, every forwarded call goes to the fallback.
                    active = fallback;
                }
            }
        }
    };
}
