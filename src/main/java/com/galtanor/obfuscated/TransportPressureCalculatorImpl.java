/*
 * Picks one of four pressure models by link segment type, evaluates it at the given pressure
 * change, and raises the result to the configured exponent.
 */
package com.galtanor.obfuscated;

public class TransportPressureCalculatorImpl implements TransportPressureCalculator {

    private PressureModel standardModel, stairsModel, escalatorModel, elevatorModel;
    private double exponent;

    public TransportPressureCalculatorImpl(PressureModel standardModel, PressureModel stairsModel,
                                           PressureModel escalatorModel, PressureModel elevatorModel, double exponent) {
        this.standardModel = standardModel;
        this.stairsModel = stairsModel;
        this.escalatorModel = escalatorModel;
        this.elevatorModel = elevatorModel;
        this.exponent = exponent;
    }

    @Override
    public double calculate(LinkSegment segment, double deltaPressure) {
        double transportPressure = 0.0;

        switch (segment.getType()) {
            case STAIRS:
                transportPressure = stairsModel.evaluate(deltaPressure);
                break;
            case STANDARD:
            case STANDARD_HIGHWAY:
                transportPressure = standardModel.evaluate(deltaPressure);
                break;
            case ELEVATOR:
                transportPressure = elevatorModel.evaluate(deltaPressure);
                break;
            case ESCALATOR:
                // Escalator input is multiplied by the segment's floor direction, so one model
                // covers both travel directions; a direction of -1 turns a change of 0.2 into
                // -0.2.
                int direction = segment.getFloorDirection();
                transportPressure = escalatorModel.evaluate(direction * deltaPressure);
                break;
            // Any other segment type keeps 0.0, which gives 0 for a positive exponent and 1 for
            // exponent 0, since Math.pow(0, 0) is 1.
            default:
                break;
        }
        return Math.pow(transportPressure, exponent);
    }

}
