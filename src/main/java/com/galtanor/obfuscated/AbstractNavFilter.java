/*
 * Particle-filter location engine that turns step timestamps and BLE or Wi-Fi scans into location
 * updates for a single HeadingListener. Every collaborator comes from the FilterBase given to the
 * constructor. Scans go through applyMeasurement into the particle set and the location state.
 * Steps are built from the latest heading and a scaled speed and handed to the subclass's
 * computeStep. Both paths end in publishNavEvent, which runs the latest estimate through the step
 * counter, converts it to a geographic coordinate and notifies the listener. onStepTimestamp, both
 * scan callbacks, onEstimate and the particle-set getter and setter are synchronized on this
 * instance, so these inputs are handled one at a time.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationEstimate;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMotionType;

public abstract class AbstractNavFilter
        implements NavFilter, PressureFilterListener, HeadingListener2, StepListener, BleScanListener, WifiScanListener {

    /**
     * Settings shared with the FilterBase. They supply the time step, the jump and step-update
     * flags, the post-processing mode and which radios are enabled.
     */
    protected final FilterSettings motionState;
    /**
     * Not final because setMeasurementSource can replace the particle set while the filter runs.
     */
    protected ParticleSet measurementSource;
    private final BleScanSource bleScanSource;
    private final WifiScanSource wifiScanSource;
    private final SensorHub sensorSource;
    private final NetworkMap networkMap;
    private final LocationState locationState;
    private HeadingListener listener;
    private final MoveOperation moveOperation;
    private final DistributionSampler distributionSampler;
    private final LinkModel positionSampler;
    private final ScanUpdater scanUpdater;
    private final HeadingWeight headingWeight;
    private final StateUpdater stateUpdater;
    private final HeadingFilter headingFilter;
    private final StepCounter stepCounter;
    private final StepDetector stepDetector;
    private final PressureFilter pressureFilter;
    private SLCoordinate3D lastLocation;
    /**
     * Timestamp of the previous non-scanning measurement. It stays -1 until the first one arrives,
     * which makes the first time step zero.
     */
    private long lastTimestamp = -1;
    private RadioEvent lastNavFilterEvent;
    private boolean running = false;
    /**
     * Latest heading from onHeadingUpdate. It is used for every new Step and for each
     * getLastResult estimate.
     */
    private double lastHeading;

    public AbstractNavFilter(FilterBase mainFilter, BleScanSource bleScanSource, WifiScanSource wifiScanSource, SensorHub sensorSource) {
        this.bleScanSource = bleScanSource;
        this.wifiScanSource = wifiScanSource;
        this.sensorSource = sensorSource;
        this.motionState = mainFilter.getSettings();
        this.networkMap = mainFilter.getModel();
        this.measurementSource = mainFilter.getPositionState();
        this.distributionSampler = mainFilter.getMotionFilter();
        this.positionSampler = mainFilter.getStateHandler();
        this.scanUpdater = mainFilter.getCorrection();
        this.headingWeight = mainFilter.getStepUpdater();
        // Each of these three calls receives this filter. The objects they return become the step
        // detector, heading filter and pressure filter that start and stop drive.
        this.stepDetector = mainFilter.updateRadio(this);
        this.headingFilter = mainFilter.updateHeading(this);
        this.pressureFilter = mainFilter.updateMotion(this);
        this.stepCounter = mainFilter.getStepCounter();
        this.stateUpdater = mainFilter.getHeadingFilter();
        this.moveOperation = mainFilter.getTransitionModel();
        lastNavFilterEvent = new UndefinedNavFilterEvent();
        lastHeading = 0.0;
        // With a configured map the wrapper is used. Otherwise the state machine is used, and it
        // also receives the scan updater and the sampler.
        if (networkMap.isMapConfigured())
            locationState = new LocationStateWrapper(motionState);
        else
            locationState = new StandardLocationStateMachine(motionState, scanUpdater, distributionSampler);
    }

    private void applyMeasurement(DetectionSet measurement) {
        // The time delta is computed once and shared, so the particle set and the location state
        // advance by the same amount.
        final RadioTimeDiff timeDiff = computeTimeDelta(measurement);
        measurementSource.applyMeasurement(timeDiff, moveOperation);
        locationState.update(measurement, timeDiff);
    }

    private RadioTimeDiff computeTimeDelta(DetectionSet measurement) {
        final RadioTimeDiff timeDiff;

        // A scanning set adds no elapsed time. Otherwise the first detection's timestamp is
        // compared with the previous one, so the set needs at least one detection. The first such
        // call seeds lastTimestamp and yields 0. A later call at 1500 after 1000 yields 500 ms.
        if (measurement.isScanning()) {
            timeDiff = new RadioTimeDiff(0);
        } else {
            long scanTimestamp = measurement.getDetection(0).getTimestamp();
            if (lastTimestamp <= 0)
                lastTimestamp = scanTimestamp;

            long timeStepInMillis = scanTimestamp - lastTimestamp;
            lastTimestamp = scanTimestamp;

            timeDiff = new RadioTimeDiff(timeStepInMillis);
        }
        return timeDiff;
    }

    private double getScaledSpeed() {
        double speed = motionState.getTimeStep();
        // Scaling applies only when no map is configured and jumps are enabled; otherwise the raw
        // time step is the speed. For example, a time step of 0.7 with a step frequency of 0.75
        // gives alpha = 0.5 × 0.9 = 0.45 and a speed of 0.315. Any frequency of 1.5 or more caps
        // alpha at 0.9, giving 0.63.
        if (!networkMap.isMapConfigured() && motionState.isJumpEnabled()) {
            final double stepFrequency = stepDetector.getStepFrequency();

            final double maxStepFrequency = 1.5;

            final double transitionFactor = 0.9;

            final double clampedStepFrequency = Math.min(maxStepFrequency, stepFrequency);

            // scale the speed with the clamped step frequency
            final double alpha = (clampedStepFrequency / maxStepFrequency) * transitionFactor;

            speed *= alpha;
        }
        return speed;
    }

    /**
     * Subclass hook that propagates the filter for one step and returns the event to publish. A
     * null result is ignored by publishNavEvent.
     */
    abstract RadioEvent computeStep(Step step, double timestamp);

    @Override
    public void start() {
        headingFilter.start(sensorSource);
        stepDetector.start();
        pressureFilter.start();
        // Scan listeners are registered only for navigable maps.
        if (networkMap.isNavigable()) {
            wifiScanSource.addListener(this);
            bleScanSource.addListener(this);
        }
        running = true;
    }

    @Override
    public void onHeadingUpdate(double heading, SLHeadingStatus headingStatus) {
        this.lastHeading = heading;
        if (listener != null)
            listener.onHeadingUpdate(heading, headingStatus);
    }

    @Override
    public synchronized void onStepTimestamp(long currentTimestamp) {
        // The location state is reset on every step, before the validity check, so the reset
        // happens even when no step is applied.
        locationState.reset();
        if (isStateValid()) {
            if (motionState.isStepUpdateEnabled()) {
                // A step is applied only while the location state is reliable and step updates are
                // enabled. The particles are resampled if needed before the subclass propagates
                // them.
                measurementSource.resampleIfNeeded();
                final double speed = getScaledSpeed();
                final Step currentStep = new Step(speed, lastHeading);
                final RadioEvent estimatedEvent = computeStep(currentStep, currentTimestamp);
                publishNavEvent(estimatedEvent);
            }
        }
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

    /**
     * Hook for the pressure state estimates.
     *
     * @param estimate latest pressure filter estimate
     */
    abstract void onSensorEvent(PressureFilterState estimate);

    protected void applyStep(Step step) {
        measurementSource.applyUpdate(step, headingWeight);
    }

    @Override
    public void onWalkingState(WalkingStateDetector.WalkingState walkingState, double stepSizeIndoorMeter) {
        if (listener != null) {
            listener.onMotionUpdate(getMotionType());
            listener.onStepLength(stepSizeIndoorMeter);
        }
    }

    protected void publishNavEvent(RadioEvent navFilterEvent) {
        if (navFilterEvent != null) {
            this.lastNavFilterEvent = navFilterEvent;
            // Post-processing is switched off whenever a map is configured.
            final PostProcessingMode postProcessingMode = networkMap.isMapConfigured() ? PostProcessingMode.NONE : this.motionState.getPostProcessingMode();
            // This local motionState shadows the settings field and holds the step counter's
            // processed estimate.
            final LocationEstimate motionState = stepCounter.process(getLastResult(), getMotionType(), postProcessingMode);
            lastLocation = networkMap.toGeoCoordinate(motionState.getPosition());
            if (!Double.isNaN(lastLocation.getLatitude())
                    && Double.isNaN(lastLocation.getLongitude())) {
            }
            // The listener receives the geographic location, the estimate's uncertainty, the
            // current location status and the event type, followed by the motion type.
            if (listener != null) {
                listener.onLocationUpdate(lastLocation, motionState.getUncertainty(), locationState.getStatus(), navFilterEvent.getType());
                listener.onMotionUpdate(getMotionType());
            }
        }
    }

    protected void applyStepEvent(StepAndVerticalDistanceEvent stepEvent) {
        measurementSource.propagate(stepEvent.getTimeDiffInSec(), stepEvent.getVerticalDistanceMeasurement(), stepEvent.getStep(), moveOperation);
    }

    protected void applyHeadingEvent(StepEvent headingEvent) {
        measurementSource.propagateWeighted(headingEvent.getStep(), moveOperation, headingEvent.getTimeDiffInSec());
    }

    protected void applyResetEvent(VerticalDistanceEvent pressureResetEvent) {
        measurementSource.propagate(pressureResetEvent.getTimeDiffInSec(), pressureResetEvent.getVerticalDistanceMeasurement(), moveOperation);
    }

    @Override
    public synchronized void setMeasurementSource(ParticleSet positionState) {
        this.measurementSource = positionState;
    }

    @Override
    public synchronized void onStepSensorEvent(CopyableMeasurement measurement) {
        // Runs only when Bluetooth is enabled in the settings, and the measurement must be a
        // DetectionSet or the cast throws ClassCastException. The measurement is applied first,
        // then a BLE event is published, and then the scan updater is reset if the state is
        // reliable.
        if (motionState.getRadioEnableState().isBluetoothOn()) {
            applyMeasurement((DetectionSet) measurement);
            publishNavEvent(new BleRadioEvent(0.0));
            publishIfValid();
        }
    }

    @Override
    public synchronized void onPressureSensorEvent(WifiScan eventMessage) {
        // Same sequence as the BLE path, but gated on Wi-Fi and publishing a Wi-Fi event. The scan
        // must also be a DetectionSet.
        if (motionState.getRadioEnableState().isWifiOn()) {
            applyMeasurement((DetectionSet) eventMessage);
            publishNavEvent(new WifiRadioEvent(0.0));
            publishIfValid();
        }
    }

    @Override
    public void setLocation(SLCoordinate3D location) throws SLIndoorLocationException {
        // Only checks the coordinate's floor against the map and leaves the filter state
        // unchanged.
        networkMap.validateCoordinateFloor(location);
    }

    @Override
    public void resetLocation(SLCoordinate3D location, double uncertainty) throws SLIndoorLocationException {
        // The state is re-seeded at the coordinate before resetStep publishes a manual event, so
        // that event already reflects the new position.
        stateUpdater.updateAtCoordinate(location, uncertainty);
        resetStep();
    }

    @Override
    public void stop() {
        running = false;
        headingFilter.stop(sensorSource);
        stepDetector.stop();
        pressureFilter.stop();
        wifiScanSource.removeListener(this);
        bleScanSource.removeListener(this);
    }

    @Override
    public synchronized void onEstimate(PressureFilterState estimate) {
        onSensorEvent(estimate);
    }

    protected void resetFilter(RadioEvent radioEvent) {
        // The order matters: the location state is reset, the event is published through the step
        // counter, and only then is the step counter reset.
        locationState.reset();
        publishNavEvent(radioEvent);
        stepCounter.reset();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void removeListener() {
        listener = null;
    }

    @Override
    public synchronized ParticleSet getSource() {
        return measurementSource;
    }

    @Override
    public SLCoordinate3D getLocation() {
        // Computed from a fresh estimate rather than from lastLocation, so it does not depend on
        // an earlier publish.
        return networkMap.toGeoCoordinate(getLastResult().getPosition());
    }

    @Override
    public double getHeading2() {
        return getLastResult().getUncertainty();
    }

    @Override
    public void onTick() {
    }

    @Override
    public boolean isMoving() {
        return scanUpdater.isReady();
    }

    protected boolean isStateValid() {
        return locationState.isReliable();
    }

    public SLMotionType getMotionType() {
        return MotionTypeMapper.mapMotionType(stepDetector.getWalkingState(), pressureFilter.getSpeedState());
    }

    public LocationEstimate getLastResult() {
        // Each call asks the sampler for a new estimate at the latest heading.
        return distributionSampler.getEstimate(lastHeading);
    }

    public PressureFilterState getPressureState() {
        return pressureFilter.getEstimate();
    }

    protected boolean isPressureAvailable() {
        return pressureFilter.hasSample();
    }

    @Override
    public double getHeading() {
        // Returns the map's scaled heading of the link under the most likely particle node.
        final LinkId linkId = measurementSource.mostLikelyNodeId();
        return networkMap.getScaledLinkHeading(linkId);
    }

    protected void resetStep() {
        resetFilter(new ManualRadioEvent(0.0));
    }

    protected void publishIfValid() {
        if (isStateValid()) {
            // Only a reliable state resets the scan updater with the location state's current
            // handler.
            scanUpdater.reset(getState());
        }
    }

    @Override
    public void onReset() {

    }

    public AbnormalHandler getState() {
        return locationState.getState();
    }

    @Override
    public String toString() {
        return "NavFilter [running=" + running + ", state=" + locationState.getState() +
                ", mapId=" + networkMap.getMapInfo().getMapId() +
                ", mapVersionId=" + networkMap.getMapInfo().getMapVersionId() +
                ", subMapType=" + networkMap.getConfig().getType() +
                ", subMapId=" + networkMap.getConfig().getId() +
                ", lastLocation=" + lastLocation +
                ", lastNavFilterEvent=" + lastNavFilterEvent +
                ", lastHeadingInRad=" + lastHeading +
                "]";
    }

}
