/*
 * Builds a graph-based, pressure-aware component set for EventFilter through
 * FilterFactory.createNavFilterWithLink. One TransportPressureCalculator from createDefaultModel
 * is shared by the pressure update strategy and by the GraphSnapper handed to GraphMoveOperation.
 * The elevator setting chooses the observation weighter. The stairs setting switches on Q boosting
 * in the PressureFilterWithCusum.
 */
package com.galtanor.obfuscated;

public class ExtendedFilterFactory extends SensorFilterBase {
    public ExtendedFilterFactory(NetworkMap model, FilterSettings settings, SensorHub sensors, DeviceOs deviceOs) {
        this.settings = settings;
        this.model = model;
        this.positionState = new ParticleSet(settings.getCount(), model.defaultPositions(), settings);
        GraphMoveModel moveModel = new GraphMoveModel(settings);
        // Created once and shared by sensorState and GraphSnapper.
        TransportPressureCalculator pressureModel = createDefaultModel();
        sensorState = new DefaultPressureUpdateStrategy(model, pressureModel);
        GraphSnapper updateModel = new GraphSnapper(model, settings, pressureModel);
        this.particleFilter = new GraphMoveOperation( model, settings, moveModel, updateModel);
        this.transitionModel = new TransitionSampler(this.positionState, model);
        this.linkModel = new LinkModelImpl(this.positionState, model);
        // When elevators are enabled, NonElevatorObservationWeighter replaces the unit weighter.
        // The chosen weighter is used only if the map is a RadioMapPath.
        ObservationWeighter weighting =
                (settings.isElevatorEnabled()) ? new NonElevatorObservationWeighter(): new UnitObservationWeighter();
        if (model instanceof RadioMapPath) {
            MeasurementFilter preFilter = MeasurementFilterFactory.create(settings);
            MeasurementFilter postFilter = MeasurementFilterFactory.create(settings);
            QuantityProvider typeFilter = QuantityProviderFactory.create((RadioMapPath) model, deviceOs, settings.isCalibrated());

            this.correction = new LocationUpdater(this.positionState, typeFilter,
                    weighting, preFilter, postFilter,
                    settings);
        } else {
            this.correction = new StubLocationUpdater();
        }

        this.stepUpdater = this.createStepUpdater(settings);
        this.radioUpdater = new StepDetector(settings, sensors);
        this.headingFilter = HeadingFilterFactory.create(model, settings, sensors);
        // Uses PressureFilterSettings2, which PressureFilterWithCusum takes, instead of the
        // PressureFilterSettings the Kalman filters use in the other factories.
        PressureFilterSettings2 pressureFilterConfig = new PressureFilterSettings2();
        pressureFilterConfig.p11Initial = 1.0D;
        pressureFilterConfig.p22Initial = 1.0D;
        pressureFilterConfig.rInitial = 0.1D;
        pressureFilterConfig.qInitial = 0.001D;
        pressureFilterConfig.useQBoosting = settings.isStairsEnabled();
        this.motionFilter = new PressureFilterWithCusum(pressureFilterConfig, sensors);
        this.stepCounter = new StepCounter(settings);
        this.stateHandler = new StateUpdater(this.positionState, model, settings);
    }

    /**
     * Static, so it needs no factory state. It builds four MaxWeightedPressureModel mixes from the
     * same three InvertiblePressureModel instances, each mix with its own weights. The stairs mix
     * adds all three models with addModel; the other mixes add the elevator and stairs models
     * through addModelWithInverse.
     */
    public static TransportPressureCalculator createDefaultModel() {
        InvertiblePressureModel ambientModel = new InvertiblePressureModel(0.0D, 0.1D);
        InvertiblePressureModel elevatorModel = new InvertiblePressureModel(0.25D, 0.15D);
        InvertiblePressureModel stairsModel = new InvertiblePressureModel(1.5D, 1.0D);
        MaxWeightedPressureModel pressureModelElevator = (new MaxWeightedPressureModel())
                .addModel(ambientModel, 1.0D)
                .addModelWithInverse(elevatorModel, 0.75D)
                .addModelWithInverse(stairsModel, 0.1D);
        MaxWeightedPressureModel pressureModelDefault = (new MaxWeightedPressureModel())
                .addModel(ambientModel, 0.95D)
                .addModelWithInverse(elevatorModel, 1.0D)
                .addModelWithInverse(stairsModel, 0.5D);
        MaxWeightedPressureModel pressureModelStairs = (new MaxWeightedPressureModel())
                .addModel(ambientModel, 0.75D)
                .addModel(elevatorModel, 1.0D)
                .addModel(stairsModel, 0.5D);
        MaxWeightedPressureModel pressureModelStaysOnFloor = (new MaxWeightedPressureModel())
                .addModel(ambientModel, 0.8D)
                .addModelWithInverse(elevatorModel, 1.0D)
                .addModelWithInverse(stairsModel, 1.0D);
        // Argument order matters: the elevator, default, stairs and stays-on-floor mixes, then
        // 2.0, where AdvancedFilterFactory passes 1.0.
        return new TransportPressureCalculatorImpl(pressureModelElevator,
                pressureModelDefault, pressureModelStairs, pressureModelStaysOnFloor, 2.0D);
    }

}
