package com.galtanor.obfuscated;

/**
 * Moves positions like {@link ParticleMoveOperation}; on an escalator a move in time also carries
 * the position along at the escalator's speed.
 */
public class AdvancedMoveOperation extends ParticleMoveOperation {

    private final AdvancedMoveModel advancedModel;

    public AdvancedMoveOperation(NetworkMap map, FilterSettings settings, AdvancedMoveModel moveModel,
                                 PositionUpdater positionUpdater) {
        super(map, settings, moveModel, positionUpdater);
        this.advancedModel = moveModel;
    }

    @Override
    public void moveTo(NetPos position, double timeDiffInSec, double verticalDistance) {
        LinkSegment link = map.getLink(position.getLink());
        // Only an escalator link with some vertical movement moves at escalator speed; everything
        // else takes the normal move.
        if (link.getType() == LinkType.ESCALATOR && verticalDistance != 0.0) {
            // Up the escalator is towards the higher floor.
            double sign = Math.signum(verticalDistance) * Math.signum(link.getFloorDelta());
            // The sign is +1 when the vertical movement and the floor delta agree and -1 when they
            // oppose. It is 0, and nothing moves, when the floor delta is 0.
            moveAlong(position, sign * advancedModel.escalatorDistance(timeDiffInSec), map.getPosLinkHeading(position));
        }
        else {
            super.moveTo(position, timeDiffInSec, verticalDistance);
        }
    }
}
