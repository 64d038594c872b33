/*
 * Navigation filter with no pressure fusion: each step becomes a StepEvent with 0 as its second
 * value, and pressure samples are ignored.
 */
package com.galtanor.obfuscated;

public class StandardEstimator extends AbstractNavFilter {
    public StandardEstimator(FilterBase filter, BleScanSource bleScanSource, WifiScanSource wifiScanSource, SensorHub sensors) {
        super(filter, bleScanSource, wifiScanSource, sensors);
    }

    @Override
    protected RadioEvent computeStep(Step step, double timeDelta) {
        StepEvent event = new StepEvent(step, 0.0D);
        this.applyHeadingEvent(event);
        // The step itself is applied only when floor change is enabled and the update type
        // includes a measurement update.
        if(motionState.isFloorChangeEnabled() && motionState.getUpdateType().includesMeasurementUpdate()) {
            this.applyStep(step);
        }

        return event;
    }

    @Override
    public void onSensorEvent(PressureFilterState state) {
    }

    @Override
    protected void resetStep() {
        // Resets through a StepEvent built from a Step of two zeros, since this filter produces no
        // vertical event.
        Step dummyStep = new Step(0.0D, 0.0D);
        this.resetFilter(new StepEvent(dummyStep, 0.0D));
    }
}
