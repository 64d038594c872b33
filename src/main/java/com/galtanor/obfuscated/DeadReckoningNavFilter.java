/*
 * Dead-reckoning engine that uses only motion sensors. Each step timestamp moves a local position
 * by a fixed length along the latest heading and grows a 2×2 position covariance. The constructor
 * builds the step detector, heading filter and pressure filter with this object as their listener,
 * and start and stop drive all three. onHeadingUpdate stores the heading that onStepTimestamp
 * later uses, then the listener is notified with an uncertainty taken from the covariance's
 * largest eigenvalue. resetLocation replaces the position and makes the covariance isotropic.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocalPosition;
import com.galtanor.slutilities.type.NavFilterEventType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

public class DeadReckoningNavFilter implements NavFilter, PressureFilterListener, HeadingListener2, StepListener {

    private final SensorHub sensors;
    private final StepDetector stepFilter;
    private boolean started;
    private final HeadingFilter headingModel;
    private double heading = 0.0;
    private NetworkMap mapProvider;
    private NavFilterDependencies settings;
    private LocalPosition currentState;
    private StepEvent lastStep;
    private PressureFilter pressureFilter;
    private HeadingListener listener = null;

    /**
     * Accumulated position covariance in map coordinates. Steps only ever add to it, and only
     * resetLocation replaces it.
     */
    private double varianceX = 0.0;
    private double covarianceXY = 0.0;
    private double varianceY = 0.0;

    public DeadReckoningNavFilter(NetworkMap mapProvider,
                                  NavFilterDependencies settings,
                                  SensorHub sensors) {
        this.mapProvider = mapProvider;
        this.settings = settings;
        this.sensors = sensors;
        started = false;
        stepFilter = new StepDetector(settings, sensors);
        stepFilter.setStepListener(this);

        // Get initial state.
        final SLCoordinate3D initialPosition = new SLCoordinate3D(mapProvider.getOrigin(), mapProvider.getFloorNumbers().get(0));
        // Starts at the map origin on the first listed floor, so the floor list must not be empty.
        // The covariance starts at zero.
        currentState = new LocalPosition(mapProvider.fromCoordinate(initialPosition), 0);
        lastStep = new StepEvent(new Step(0, 0), 0);

        headingModel = HeadingFilterFactory.create(false, initialPosition.getCoordinate2D(), settings, sensors);
        headingModel.setListener(this);
        heading = 0.0;

        // Fixed pressure filter settings built here instead of being read from the settings
        // object.
        final PressureFilterSettings pfs = new PressureFilterSettings();
        pfs.p11Initial = 1.0;
        pfs.p22Initial = 20.0 / 1000.0;
        pfs.rInitial = 100.0 / 1000.0;
        pfs.p12Initial = 0.0;
        pfs.p22MaxThreshold = 1.0 / 1000 / 1000;
        pfs.transientGain = 9.0;
        pfs.transientP22Threshold = 1.0 / 1000.0;
        pfs.changeThreshold = 12.0 / 1000.0;
        pfs.transientVelocityThreshold = 5.0 / 1000.0;
        pfs.escalatorSpeedThreshold = 50.0 / 1000.0;

        pressureFilter = new PressureFilterWithKalman(pfs, sensors);
        pressureFilter.setListener(this);
    }

    private void updateCovariance(Step step, FloorNr floorNr) {
        // The step heading is unscaled for the floor first, so the covariance uses the same angle
        // as the position update.
        final double heading = mapProvider.unscaleByFloor(step.heading, floorNr);

        // Jacobian of the displacement (L·cos h, L·sin h) with respect to step length and heading.
        final double df00 = Math.cos(heading);
        final double df01 = -step.length * Math.sin(heading);
        final double df10 = Math.sin(heading);
        final double df11 = step.length * Math.cos(heading);

        // squared noise of step length and heading
        final double q1Squared = 0.09;
        final double q2Squared = 0.0039478417604357436;

        // Adds J·Q·Jᵀ for diagonal noise Q. For L = 0.7 at heading 0: varX grows by 0.09, covXY by
        // 0, and varY by 0.49 × 0.0039478 ≈ 0.00193.
        varianceX += df00 * df00 * q1Squared + df01 * df01 * q2Squared;
        covarianceXY += df00 * q1Squared * df10 + df01 * df11 * q2Squared;
        varianceY += df11 * df11 * q2Squared + df10 * df10 * q1Squared;
    }

    private void notifyListener() {
        if (listener != null) {
            final double variance2d = getHeading2();

            // Status is always CONFIRMED and the event type always STEP in this engine.
            listener.onLocationUpdate(mapProvider.toGeoCoordinate(currentState.getPosition()),
                    variance2d, SLLocationStatus.CONFIRMED, NavFilterEventType.STEP);
            listener.onMotionUpdate(getMotionType());
        }
    }

    private double computeMaxVariance() {
        // Largest eigenvalue of the covariance matrix. For varX = varY = 25 and covXY = 0 it is 25
        // + √0 = 25, so getHeading2 reports 5.
        return (varianceX + varianceY) / 2.0
                + Math.sqrt(((varianceX + varianceY) * (varianceX + varianceY) / 4.0)
                - varianceX * varianceY
                + covarianceXY * covarianceXY);
    }

    @Override
    public void start() {
        pressureFilter.start();
        stepFilter.start();
        headingModel.start(sensors);
        started = true;
    }

    @Override
    public void onHeadingUpdate(double heading, SLHeadingStatus headingStatus) {
        this.heading = heading;
        if (listener != null)
            listener.onHeadingUpdate(heading, headingStatus);
    }


    @Override
    public void onStepTimestamp(long currentTimestamp) {
        // Step length is the configured time step, not a measured length. The local heading below
        // shadows the field and holds the floor-unscaled angle.
        final Step step = new Step(settings.getTimeStep(), heading);
        final double heading = mapProvider.unscaleByFloor(step.heading, currentState.getFloorNr());

        // Only x and y move; heading and floor carry over unchanged.
        currentState = new LocalPosition(currentState.getX() + step.length * Math.cos(heading),
                currentState.getY() + step.length * Math.sin(heading),
                currentState.getHeading(),
                currentState.getFloorNr());

        updateCovariance(step, currentState.getFloorNr());

        notifyListener();

        // Recorded with a zero time difference.
        lastStep = new StepEvent(step, 0);
    }

    @Override
    public void setListener(HeadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSpeedStateChanged(SpeedState speedState) {
        if (listener != null)
            listener.onMotionUpdate(getMotionType());
    }

    @Override
    public void onWalkingState(WalkingStateDetector.WalkingState walkingState, double stepSizeIndoorMeter) {
        if (listener != null) {
            listener.onMotionUpdate(getMotionType());
            listener.onStepLength(stepSizeIndoorMeter);
        }
    }

    @Override
    public void setMeasurementSource(ParticleSet positionState) {
        // Do nothing.
    }

    @Override
    public void onStepSensorEvent(CopyableMeasurement measurement) {
        // Do nothing.
    }

    @Override
    public void onPressureSensorEvent(WifiScan wifiScan) {
        // Do nothing.
    }

    @Override
    public void setLocation(SLCoordinate3D location) throws SLIndoorLocationException {
        mapProvider.validateCoordinateFloor(location);
    }

    @Override
    public void resetLocation(SLCoordinate3D location, double uncertainty) {
        currentState = new LocalPosition(mapProvider.fromCoordinate(location), 0);

        // After a reset the covariance is isotropic. For example, an uncertainty of 5 gives
        // varX=25 and varY=25.
        varianceX = uncertainty * uncertainty;
        covarianceXY = 0.0;
        final double variance = varianceX;
        varianceY = variance;

        notifyListener();
    }

    @Override
    public void stop() {
        started = false;
        stepFilter.stop();
        headingModel.stop(sensors);
        pressureFilter.stop();
    }

    @Override
    public void onEstimate(PressureFilterState estimate) {
        // Do nothing.
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public void removeListener() {
        listener = null;
    }

    @Override
    public ParticleSet getSource() {
        return null;
    }

    @Override
    public SLCoordinate3D getLocation() {
        return new SLCoordinate3D(mapProvider.toGeoCoordinate(currentState.getPosition()));
    }

    @Override
    public double getHeading2() {
        return Math.sqrt(computeMaxVariance());
    }

    @Override
    public void onTick() {
    }

    @Override
    public boolean isMoving() {
        // Always false, and getHeading always returns 0, whatever steps occur.
        return false;
    }

    public SLMotionType getMotionType() {
        return MotionTypeMapper.mapMotionType(stepFilter.getWalkingState(), pressureFilter.getSpeedState());
    }

    @Override
    public double getHeading() {
        return 0;
    }

    @Override
    public void onReset() {

    }

}
