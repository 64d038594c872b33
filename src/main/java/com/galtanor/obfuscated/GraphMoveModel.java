package com.galtanor.obfuscated;

/**
 * The move noise of the filter that works on the network graph: steps keep their length noise,
 * moves in time are halved, since the graph snapper places the position.
 */
public class GraphMoveModel extends MoveModel {

    public GraphMoveModel(FilterSettings settings) {
        super(settings);
    }

    @Override
    public double timeUpdate(double timeDiffInSec) {
        // Halves whatever the base model returns for the time span. Step updates are unchanged.
        return 0.5 * super.timeUpdate(timeDiffInSec);
    }
}
