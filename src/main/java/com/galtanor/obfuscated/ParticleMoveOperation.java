package com.galtanor.obfuscated;

/**
 * Moves positions along the links of the network map: a step moves by its length projected on the
 * link, and past a node the position updater chooses the link to go on with.
 */
public class ParticleMoveOperation implements MoveOperation {

    protected final NetworkMap map;
    protected final FilterSettings settings;
    protected final MoveModel moveModel;
    protected final PositionUpdater positionUpdater;

    public ParticleMoveOperation(NetworkMap map, FilterSettings settings, MoveModel moveModel,
                                 PositionUpdater positionUpdater) {
        this.map = map;
        this.settings = settings;
        this.moveModel = moveModel;
        this.positionUpdater = positionUpdater;
    }

    /**
     * Moves the position by the distance along its link; past a node onto the next links.
     */
    protected void moveAlong(NetPos position, double distance, double heading) {
        // Negative distances move back along the link.
        position.setDistance(position.getDistance() + distance);
        // First the updater picks the next links by heading; anything still past a node after that
        // is skipped over by the map.
        if (map.getNodeBeyond(position) != null) {
            positionUpdater.moveAlongEdges(position, heading);
        }
        if (map.getNodeBeyond(position) != null) {
            map.skipNodes(position, true);
        }
    }

    @Override
    public void moveTo(NetPos position, double timeDiffInSec, double verticalDistance) {
        double distance = moveModel.timeUpdate(timeDiffInSec);
        // A backward draw moves against the link, so the heading is turned by pi to match it.
        moveAlong(position, distance, map.getPosLinkHeading(position) + (distance < 0 ? Math.PI : 0.0));
    }

    @Override
    public void moveWithHeading(NetPos position, double timeDiffInSec, double verticalDistance, Step step) {
        double heading = map.distanceTo(moveModel.heading(step), position);
        // Only the part of the step along the link counts: 0.7 m at 60 degrees off the link moves
        // 0.35 m; straight across it, 0.
        double along = moveModel.stepLength(step) * Math.cos(heading - map.getPosLinkHeading(position));
        moveAlong(position, along, heading);
    }

    @Override
    public void updateWithMotion(NetPos position, RadioTimeDiff timeDiff) {
        // moveTo does not use the vertical distance, so passing 0 changes nothing.
        moveTo(position, timeDiff.toSeconds(), 0.0);
    }

    @Override
    public void moveByDistance(NetPos position, Step step, double timeDiffInSec) {
        // moveWithHeading uses neither the time nor the vertical distance; only the step moves the
        // position.
        moveWithHeading(position, timeDiffInSec, 0.0, step);
    }
}
