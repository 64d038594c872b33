/*
 * Fills FilterBase's fields with the component set for the StandardEstimator returned by
 * FilterFactory.createAltFilter. It matches StandardFilterFactory except that a RadioMapPath map
 * gets a SimpleLocationUpdater instead of a LocationUpdater, and there is no pressure update
 * strategy.
 */
package com.galtanor.obfuscated;

public class AltFilterFactory extends FilterBase {
    public AltFilterFactory(NetworkMap model, FilterSettings settings, SensorHub sensors, DeviceOs deviceOs) {
        this.settings = settings;
        // model must be set before createHeadingModel and createStepUpdater, which both read
        // this.model.
        this.model = model;
        this.positionState = new ParticleSet(settings.getCount(), model.defaultPositions(), settings);
        MoveModel moveModel = new MoveModel(settings);
        this.particleFilter = new ParticleMoveOperation(model, settings, moveModel, this.createHeadingModel(settings));
        this.transitionModel = new TransitionSampler(this.positionState, model);
        this.linkModel = new LinkModelImpl(this.positionState, model);
        if(model instanceof RadioMapPath) {
            MeasurementFilter preFilter = MeasurementFilterFactory.create(settings);
            MeasurementFilter postFilter = MeasurementFilterFactory.create(settings);
            QuantityProvider typeFilter = QuantityProviderFactory.create((RadioMapPath)model, deviceOs, settings.isCalibrated());
            this.correction = new SimpleLocationUpdater(this.positionState, typeFilter,
                    new UnitObservationWeighter(), preFilter, postFilter, settings);
        } else {
            this.correction = new StubLocationUpdater();
        }

        this.stepUpdater = this.createStepUpdater(settings);
        this.radioUpdater = new StepDetector(settings, sensors);
        this.headingFilter = HeadingFilterFactory.create(model, settings, sensors);
        // Uses a default PressureFilterSettings rather than the explicit values set in
        // AdvancedFilterFactory.
        this.motionFilter = new PressureFilterWithKalman(new PressureFilterSettings(), sensors);
        this.stepCounter = new StepCounter(settings);
        this.stateHandler = new StateUpdater(this.positionState, model, settings);
    }
}
