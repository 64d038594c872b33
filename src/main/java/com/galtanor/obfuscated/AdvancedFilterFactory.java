/*
 * Builds a pressure-aware component set into the protected fields it inherits, for EventFilter
 * through FilterFactory.createNavFilter. The particle set is created first and handed to the
 * transition sampler, link model, scan corrector and state updater, so all of them work on the
 * same set of particles. The map type decides the scan corrector. On the pressure side, a
 * PressureFilterWithKalman with explicit settings is paired with a DefaultPressureUpdateStrategy
 * built on four ExponentialPressureModel instances.
 */
package com.galtanor.obfuscated;

public class AdvancedFilterFactory extends SensorFilterBase {

    public AdvancedFilterFactory(NetworkMap map, FilterSettings settings, SensorHub sensors, DeviceOs deviceOs) {
        // settings and model must be assigned before createHeadingModel and createStepUpdater run,
        // because both builders read this.model.
        this.settings = settings;
        this.model = map;
        this.positionState = new ParticleSet(settings.getCount(), map.defaultPositions(), settings);
        AdvancedMoveModel moveModel = new AdvancedMoveModel(settings);
        this.particleFilter = new AdvancedMoveOperation(map, settings, moveModel, this.createHeadingModel(settings));
        this.transitionModel = new TransitionSampler(this.positionState, map);
        this.linkModel = new LinkModelImpl(this.positionState, map);

        // Only a RadioMapPath map gets a real LocationUpdater; any other map gets a
        // StubLocationUpdater instead.
        if (map instanceof RadioMapPath) {
            // The pre-filter and post-filter are two separate instances, created by the same
            // factory call with the same settings.
            MeasurementFilter preFilter = MeasurementFilterFactory.create(settings);
            MeasurementFilter postFilter = MeasurementFilterFactory.create(settings);
            QuantityProvider typeFilter = QuantityProviderFactory.create((RadioMapPath) map, deviceOs, settings.isCalibrated());
            this.correction = new LocationUpdater(this.positionState, typeFilter,
                    new UnitObservationWeighter(), preFilter, postFilter,
                    settings);
        } else {
            this.correction = new StubLocationUpdater();
        }

        this.stepUpdater = this.createStepUpdater(settings);
        this.radioUpdater = new StepDetector(settings, sensors);
        this.headingFilter = HeadingFilterFactory.create(map, settings, sensors);
        // These pressure filter values are set explicitly here, while AltFilterFactory and
        // StandardFilterFactory pass a default PressureFilterSettings.
        PressureFilterSettings pressureFilterConfig = new PressureFilterSettings();
        pressureFilterConfig.p11Initial = 1.0D;
        pressureFilterConfig.p22Initial = 0.05D;
        pressureFilterConfig.rInitial = 0.001D;
        pressureFilterConfig.qInitial = 1.0E-8D;
        pressureFilterConfig.p22MaxThreshold = 1.0E-5D;
        pressureFilterConfig.transientGain = 1.0D;
        pressureFilterConfig.transientP22Threshold = 0.02D;
        pressureFilterConfig.changeThreshold = 0.03D;
        pressureFilterConfig.transientVelocityThreshold = 0.02D;
        this.motionFilter = new PressureFilterWithKalman(pressureFilterConfig, sensors);
        ExponentialPressureModel normalModel = new ExponentialPressureModel(1.0D, 0.75D, 0.2D, true);
        ExponentialPressureModel elevatorModel = new ExponentialPressureModel(1.0D, 1.0D, 0.75D, true);
        ExponentialPressureModel stairsModel = new ExponentialPressureModel(0.75D, 1.0D, 0.75D, false);
        ExponentialPressureModel walkingModel = new ExponentialPressureModel(0.9D, 1.0D, 1.0D, true);
        // The four models are passed in the order normal, elevator, stairs, walking, followed by
        // 1.0. This calculator is used only by the pressure update strategy below.
        TransportPressureCalculatorImpl pressureModel = new TransportPressureCalculatorImpl(normalModel, elevatorModel, stairsModel, walkingModel, 1.0D);
        this.sensorState = new DefaultPressureUpdateStrategy(map, pressureModel);
        this.stepCounter = new StepCounter(settings);
        this.stateHandler = new StateUpdater(this.positionState, map, settings);
    }
}
