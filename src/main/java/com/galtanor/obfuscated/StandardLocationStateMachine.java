/*
 * Wires the concrete handlers into LocationStateMachine, each holding a reference back to this
 * machine, and starts in the init-not-available handler. FilterSettings is passed in as the
 * machine's LocationConfig.
 */
package com.galtanor.obfuscated;

public class StandardLocationStateMachine extends LocationStateMachine {

    public StandardLocationStateMachine(FilterSettings settings,
                                        ScanUpdater evaluator,
                                        DistributionSampler locationSampler) {
        super(settings, evaluator, locationSampler);
        normalState = new NormalState(this);
        fallbackState = new DefaultAbnormalHandler(this);
        reinitPerformedState = new ReinitPerformedState(this);
        locationNotAvailableState = new LocationNotAvailableState(this);
        initNotAvailableState = new InitLocationNotAvailableState(this);

        // Set after all handlers exist, so update works as soon as construction ends.
        currentState = initNotAvailableState;
    }
}
