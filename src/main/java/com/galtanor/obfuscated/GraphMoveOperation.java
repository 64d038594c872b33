package com.galtanor.obfuscated;

/**
 * Moves positions like {@link ParticleMoveOperation}, with the graph snapper choosing the links
 * past a node.
 */
public class GraphMoveOperation extends ParticleMoveOperation {

    public GraphMoveOperation(NetworkMap map, FilterSettings settings, GraphMoveModel moveModel,
                              PositionUpdater positionUpdater) {
        // Adds no behaviour. The type ties the operation to the graph move model.
        super(map, settings, moveModel, positionUpdater);
    }
}
