/*
 * Scales each particle's weight by how well the filter's estimate fits the link segment the
 * particle stands on. update looks up that segment in the network map and passes the filter's
 * velocity estimate through altitudeDeltaForPressure. It gives that value and the segment to the
 * transport calculator and multiplies the particle's weight by the result.
 */
package com.galtanor.obfuscated;

public class DefaultPressureUpdateStrategy implements PressureUpdateStrategy {

    private TransportPressureCalculator transportCalculator;
    private NetworkMap buildingModel;

    public DefaultPressureUpdateStrategy(NetworkMap buildingModel,
                                         TransportPressureCalculator transportCalculator) {
        this.buildingModel = buildingModel;
        this.transportCalculator = transportCalculator;
    }

    private double computeTransportPressure(LinkSegment segment,
                                            PressureFilterState estimate) {
        double pressure = estimate.getPressureVelocityEstimate();
        double altitude = PressureAltitudeUtils.altitudeDeltaForPressure(pressure);
        return transportCalculator.calculate(segment, altitude);
    }

    @Override
    public void update(Particle particle, PressureFilterState estimate) {
        NetPos position = particle.getPosition();
        LinkSegment segment = buildingModel.getLink(position.getLink());
        particle.scaleWeight(computeTransportPressure(segment, estimate));
    }
}
