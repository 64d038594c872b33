package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.concurrent.Executor;

/**
 * NavFilter which decouples sensor inputs and computation.
 *
 */
public class AsynchronousNavFilter implements NavFilter {

    /**
     * All calls are delegated to this filter, and event callbacks run on the executor instead of
     * the caller's thread.
     */
    private final NavFilter navFilter;
    private final Executor executor;

    /**
     * @param navFilter Backing NavFilter that will be decoupled.
     * @param executor asynchronous executor.
     */
    public AsynchronousNavFilter(NavFilter navFilter, Executor executor) {
        this.navFilter = navFilter;
        this.executor = executor;
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public void start() {
        navFilter.start();
    }

    /**
     * Event should not be executed on main thread. Execute it asynchronous to the backing navFilter.
     */
    @Override
    public void onStepTimestamp(final long currentTimeStamp) {
        // currentTimeStamp is captured as a final variable because the event runs later on the
        // executor thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                navFilter.onStepTimestamp(currentTimeStamp);
            }
        });
    }

    /**
     * Delegates to the backing navFilter
     *
     * @param listener Callback Listener which provides information about internal states.
     */
    @Override
    public void setListener(HeadingListener listener) {
        navFilter.setListener(listener);
    }

    /**
     * Event should not be executed on main thread. Execute it asynchronous to the backing navFilter.
     */
    @Override
    public void onWalkingState(final WalkingStateDetector.WalkingState walkingState, final double stepLength) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                navFilter.onWalkingState(walkingState, stepLength);
            }
        });
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public void setMeasurementSource(ParticleSet positionState) {
        navFilter.setMeasurementSource(positionState);
    }

    /**
     * Event should not be executed on main thread. This will notify the backing navFilter asynchronous.
     */
    @Override
    public void onStepSensorEvent(final CopyableMeasurement measurement) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                navFilter.onStepSensorEvent(measurement);
            }
        });
    }

    /**
     * Event should not be executed on main thread. This will notify the backing navFilter asynchronous.
     */
    @Override
    public void onPressureSensorEvent(final WifiScan measurement) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                navFilter.onPressureSensorEvent(measurement);
            }
        });
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public void setLocation(SLCoordinate3D location) throws SLIndoorLocationException {
        navFilter.setLocation(location);
    }

    /**
     * Checks the location directly, then resets the backing navFilter asynchronous.
     */
    @Override
    public void resetLocation(final SLCoordinate3D location, final double uncertainty) throws SLIndoorLocationException {
        // setLocation runs synchronously so a location that fails the map check throws to the
        // caller before any asynchronous reset is queued.
        setLocation(location);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown on the executor cannot reach the caller, so it is only
                // printed.
                try {
                    navFilter.resetLocation(location, uncertainty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public void stop() {
        navFilter.stop();
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public boolean isRunning() {
        return navFilter.isRunning();
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public void removeListener() {
        navFilter.removeListener();
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public ParticleSet getSource() {
        // This call and the getters below read the backing filter directly on the caller's thread,
        // without going through the executor.
        return navFilter.getSource();
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public SLCoordinate3D getLocation() {
        return navFilter.getLocation();
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public double getHeading2() {
        return navFilter.getHeading2();
    }

    /**
     * Event should not be executed on main thread. This will notify the backing navFilter asynchronous.
     */
    @Override
    public void onTick() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                navFilter.onTick();
            }
        });
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public boolean isMoving() {
        return navFilter.isMoving();
    }

    /**
     * Delegates to the backing navFilter
     */
    @Override
    public String toString() {
        return navFilter.toString();
    }
}
