/*
 * Builds the default component set for StandardEstimator, as used by FilterFactory's standard,
 * negative-info and Gauss filters. The particle set is created first and shared by the transition
 * sampler, link model, scan corrector and state updater. A RadioMapPath map gets a LocationUpdater
 * with unit observation weighting; any other map gets a StubLocationUpdater. The pressure filter
 * uses a default PressureFilterSettings.
 */
package com.galtanor.obfuscated;

public class StandardFilterFactory extends FilterBase {
    public StandardFilterFactory(NetworkMap model, FilterSettings settings, SensorHub sensors, DeviceOs deviceOs) {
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
            this.correction = new LocationUpdater(this.positionState, typeFilter,
                    new UnitObservationWeighter(), preFilter, postFilter, settings);
        } else {
            this.correction = new StubLocationUpdater();
        }

        this.stepUpdater = this.createStepUpdater(settings);
        this.radioUpdater = new StepDetector(settings, sensors);
        this.headingFilter = HeadingFilterFactory.create(model, settings, sensors);
        this.motionFilter = new PressureFilterWithKalman(new PressureFilterSettings(), sensors);
        this.stepCounter = new StepCounter(settings);
        this.stateHandler = new StateUpdater(this.positionState, model, settings);
    }
}
