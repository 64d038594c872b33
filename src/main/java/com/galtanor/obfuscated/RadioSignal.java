package com.galtanor.obfuscated;

/**
 * A step's length and its heading in building coordinates, as the motion models weigh them.
 */
public class RadioSignal {

    /**
     * Both fields are final, so a RadioSignal never changes after construction.
     */
    public final double stepLength;
    public final double heading;

    public RadioSignal(double stepLength, double heading) {
        this.stepLength = stepLength;
        this.heading = heading;
    }
}
