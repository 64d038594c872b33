/*
 * Holds the components a navigation filter needs. Subclass constructors fill them in, and the
 * filter that wraps them reads them through getters. The two protected builders turn settings
 * enums into concrete strategies and read this.model, so subclasses must assign model before
 * calling them. Each update* method sets a listener on a sensor-driven component and returns that
 * component, so a caller can attach itself and keep a reference in one step.
 */
package com.galtanor.obfuscated;

public abstract class FilterBase {
    /**
     * Shared particle set; subclasses pass this one instance to several other components.
     */
    protected ParticleSet positionState;
    protected HeadingWeight stepUpdater;
    protected ScanUpdater correction;
    protected NetworkMap model;
    protected FilterSettings settings;
    protected StepDetector radioUpdater;
    protected HeadingFilter headingFilter;
    protected PressureFilter motionFilter;
    protected StepCounter stepCounter;
    protected StateUpdater stateHandler;
    protected DistributionSampler transitionModel;
    protected LinkModel linkModel;
    protected MoveOperation particleFilter;

    /**
     * Picks the PositionUpdater from getStepSimulatorMethod. HEADING_DEPENDENT_SIM and any
     * unlisted value both give NearestNodeSnapper.
     */
    protected PositionUpdater createHeadingModel(FilterSettings settings) {
        PositionUpdater simulator;
        switch(settings.getStepSimulatorMethod()) {
            case HEADING_DEPENDENT_SIM:
                simulator = new NearestNodeSnapper(this.model, settings);
                break;
            case HEADING_AND_JUMP_DEPENDENT_SIM:
                simulator = new EdgeMover(this.model, settings);
                break;
            case HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS:
                simulator = new ReverseEdgeMover(this.model, settings);
                break;
            default:
                simulator = new NearestNodeSnapper(this.model, settings);
        }

        return simulator;
    }

    public PressureFilter updateMotion(PressureFilterListener listener) {
        this.motionFilter.setListener(listener);
        return this.motionFilter;
    }

    public HeadingFilter updateHeading(HeadingListener2 listener) {
        this.headingFilter.setListener(listener);
        return this.headingFilter;
    }

    public StepDetector updateRadio(StepListener listener) {
        this.radioUpdater.setStepListener(listener);
        return this.radioUpdater;
    }

    public ParticleSet getPositionState() {
        return this.positionState;
    }

    public HeadingWeight getStepUpdater() {
        return this.stepUpdater;
    }

    /**
     * Picks the HeadingWeight from getUpdateMethod. Unlisted values fall back to
     * ClampedHeadingWeight, the same as HEADING_AND_DISTANCE_DEPENDENT_UPDATE.
     */
    protected HeadingWeight createStepUpdater(FilterSettings settings) {
        HeadingWeight model;
        switch(settings.getUpdateMethod()) {
            case HEADING_AND_DISTANCE_DEPENDENT_UPDATE:
                model = new ClampedHeadingWeight(this.model, settings);
                break;
            case HEADING_DEPENDENT_UPDATE:
                model = new HeadingDeviationWeight(this.model, settings);
                break;
            case HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END:
                model = new HeadingDistanceWeight(this.model, settings);
                break;
            case HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE:
                model = new ElevatorAwareHeadingWeight(this.model, settings);
                break;
            case IGNORE_HEADING_UPDATE:
                model = new BinaryHeadingWeight(this.model, settings);
                break;
            default:
                model = new ClampedHeadingWeight(this.model, settings);
        }

        return model;
    }

    public ScanUpdater getCorrection() {
        return this.correction;
    }

    public NetworkMap getModel() {
        return this.model;
    }

    public FilterSettings getSettings() {
        return this.settings;
    }

    public StepCounter getStepCounter() {
        return this.stepCounter;
    }

    /**
     * Returns the StateUpdater held in stateHandler.
     */
    public StateUpdater getHeadingFilter() {
        return this.stateHandler;
    }

    /**
     * Returns the DistributionSampler held in transitionModel.
     */
    public DistributionSampler getMotionFilter() {
        return this.transitionModel;
    }

    /**
     * Returns the LinkModel held in linkModel.
     */
    public LinkModel getStateHandler() {
        return this.linkModel;
    }

    /**
     * Returns the MoveOperation held in particleFilter.
     */
    public MoveOperation getTransitionModel() {
        return this.particleFilter;
    }
}
