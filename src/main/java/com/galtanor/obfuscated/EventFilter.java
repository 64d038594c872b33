/*
 * Navigation filter that merges barometric pressure into step handling. A step paired with a
 * usable, newer pressure sample becomes a StepAndVerticalDistanceEvent; otherwise it becomes a
 * plain StepEvent. Pressure samples that arrive between steps become VerticalDistanceEvents and
 * are published on their own. Both paths share lastPressureTime and lastSample, so a sample
 * consumed by one path sets the baseline for the other.
 */
package com.galtanor.obfuscated;

public class EventFilter extends AbstractNavFilter implements DualStateFilter {
    private final PressureUpdateStrategy sensorState;
    /**
     * Holds at most one listener: addCompletionCallback replaces it, fireCompletion clears it and
     * onReset notifies it.
     */
    private CompletionListener completionListener = null;
    /**
     * Time in seconds of the last sample passed through processWithCallback; it stays null until
     * the first one.
     */
    private Double lastPressureTime = null;
    /**
     * Sample that computeTimeDelta uses as its altitude reference.
     */
    private PressureFilterState lastSample = null;

    public EventFilter(SensorFilterBase filter, BleScanSource bleScanSource, WifiScanSource wifiScanSource, SensorHub sensors) {
        super(filter, bleScanSource, wifiScanSource, sensors);
        this.sensorState = filter.getSensorState();
    }

    /**
     * On the first call only the timestamp is stored and null is returned. Later calls compute the
     * time and altitude differences, let the callback build and apply its event, then feed the
     * sample to measurementSource together with the pressure strategy.
     */
    private RadioEvent processWithCallback(PressureFilterState pressure, Callback2 callback) {
        RadioEvent event = null;
        if(this.lastPressureTime != null) {
            double timeDiff = pressure.getTimeInSec() - this.lastPressureTime;
            double elevationDiff = this.computeTimeDelta(pressure);
            event = callback.apply(timeDiff, elevationDiff);
            this.measurementSource.applyObservation(pressure, this.sensorState);
        }

        // Updated on every call, including the first, so the next call measures from this sample.
        this.lastPressureTime = pressure.getTimeInSec();
        return event;
    }

    private RadioEvent processLocation(PressureFilterState pressureState, Step step) {
        return this.processWithCallback(pressureState, new Callback2() {
            @Override
            public RadioEvent apply(double timeDiff, double elevationDiff) {
                StepAndVerticalDistanceEvent event = new StepAndVerticalDistanceEvent(step, elevationDiff, timeDiff);
                EventFilter.this.applyStepEvent(event);
                return event;
            }
        });
    }

    /**
     * Accepts a non-null sample only if there is no earlier one or it is strictly newer. For
     * example, with the last sample at 12.0 s, a sample at 12.0 is rejected and one at 12.1 is
     * accepted.
     */
    private boolean shouldProcess(PressureFilterState state) {
        return state != null && (this.lastPressureTime == null || state.getTimeInSec() - this.lastPressureTime > 0.0D);
    }

    private RadioEvent processStep(PressureFilterState pressure) {
        return this.processWithCallback(pressure, new Callback2() {
            @Override
            public RadioEvent apply(double dt, double deltaHeight) {
                VerticalDistanceEvent event = new VerticalDistanceEvent(deltaHeight, dt);
                EventFilter.this.applyResetEvent(event);
                return event;
            }
        });
    }

    // Altitude change since the previous pressure sample; 0 for the first sample.
    private double computeTimeDelta(PressureFilterState pressure) {
        // This runs only from the second processWithCallback call onward, so that call returns 0.
        // For samples at t1, t2 and t3, the results are: no event, then 0, then altitude(t3) minus
        // altitude(t2).
        double dt = 0.0D;
        if(this.lastSample == null) {
            this.lastSample = pressure;
        } else {
            double netTimeDelta = PressureAltitudeUtils.pressureToAltitude(pressure.getPressureEstimate()) -
                    PressureAltitudeUtils.pressureToAltitude(this.lastSample.getPressureEstimate());
            dt = netTimeDelta;
            this.lastSample = pressure;
        }

        return dt;
    }

    /**
     * True only when walking is enabled and pressure is available; computeStep uses it to decide
     * whether a step may be merged with pressure.
     */
    private boolean getScaledSpeed() {
        return this.motionState.isWalkingEnabled() && this.isPressureAvailable();
    }

    @Override
    protected RadioEvent computeStep(Step step, double lastPressureTimestamp) {
        RadioEvent event = null;
        PressureFilterState pressureState = this.getPressureState();
        // When either check fails, the step goes out as a StepEvent with 0 as its second argument.
        if(this.getScaledSpeed() && this.shouldProcess(pressureState)) {
            event = this.processLocation(pressureState, step);
        } else {
            event = new StepEvent(step, 0.0D);
            this.applyHeadingEvent((StepEvent)event);
        }

        // Runs after the event has already been applied, and only when floor change is enabled and
        // the update type includes a measurement update.
        if(this.motionState.isFloorChangeEnabled() && this.motionState.getUpdateType().includesMeasurementUpdate()) {
            this.applyStep(step);
        }

        return event;
    }

    @Override
    public void addCompletionCallback(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void onSensorEvent(PressureFilterState state) {
        if(this.motionState.isWalkingEnabled() && this.isStateValid()) {
            // The gap in seconds must exceed motionState.getPositionNoise(). For example, with 0.5
            // and a last time of 10.0, a sample at 10.4 is dropped and one at 10.6 is used.
            if(this.lastPressureTime == null || state.getTimeInSec() - this.lastPressureTime > this.motionState.getPositionNoise()) {
                this.measurementSource.resampleIfNeeded();
                RadioEvent event = this.processStep(state);
                this.publishNavEvent(event);
            }
        }
    }

    @Override
    public void fireCompletion() {
        // Drops the listener without calling it.
        this.completionListener = null;
    }

    @Override
    public Boolean getReliabilityFlag() {
        return this.motionState.getReliabilityFlag();
    }

    @Override
    public void onReset() {
        // The listener stays stored after being notified, so later resets notify it again.
        if(this.completionListener != null) {
            this.completionListener.onComplete();
        }

    }


    /**
     * Lets processWithCallback keep the shared timing and altitude bookkeeping while each caller
     * builds its own event type.
     */
    private interface Callback2 {
        RadioEvent apply(double deltaTime, double deltaHeight);
    }
}
