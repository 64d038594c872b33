/*
 * Re-seeds every particle around one network position, given either directly or as a coordinate
 * that the map converts.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocalCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

public class StateUpdater {
    private ParticleSet stateHandler;
    private NetworkMap model;
    private SettingsFlags noiseSource;

    public StateUpdater(ParticleSet stateHandler, NetworkMap model, SettingsFlags source) {
        this.stateHandler = stateHandler;
        this.model = model;
        this.noiseSource = source;
    }

    /**
     * Each particle gets its own random offset along pos's link, drawn by RandomSource.sample with
     * 0 and stdDev, and the result is passed to the map's skipNodes. The particle keeps its old
     * weight, so only positions change.
     */
    public void applyNoise(NetPos pos, double stdDev) {
        int size = this.stateHandler.size();

        for(int i = 0; i < size; ++i) {
            NetPos newPos = new NetPos(pos.getLink(), pos.getDistance() + RandomSource.sample(0.0D, stdDev));
            this.model.skipNodes(newPos, this.noiseSource.isEnabled2());
            double weight = this.stateHandler.getParticle(i).getWeight();
            this.stateHandler.setParticle(i, this.stateHandler.createParticle(newPos, weight));
        }

    }

    /**
     * If the conversion throws SLIndoorLocationException, it does so before applyNoise runs, so no
     * particle is changed.
     */
    public void updateAtCoordinate(SLCoordinate3D position, double stdDev) throws SLIndoorLocationException {
        LocalCoordinate3D edge = this.model.fromCoordinate(position);
        this.applyNoise(this.model.toNetPos(edge), stdDev);
    }
}
