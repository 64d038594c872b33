package com.galtanor.obfuscated;

public class PressureAltitudeUtils {
    /**
     * @param pressure in hpa
     * @return altitude in meters
     */
    public static double pressureToAltitude(double pressure) {
        // Barometric formula relative to 1013.25 hPa; it gives 0 m at that pressure and increases
        // as pressure falls.
        return -8434.667799225785 * Math.log(pressure / 1013.25);
    }

    /**
     * @param altitude in meters
     * @return pressure in hpa
     */
    public static double altitudeToPressure(double altitude) {
        // The exponent is -altitude / (2395.8145305 / 0.28404373326), about -altitude / 8434.67,
        // so this is the inverse of pressureToAltitude.
        return 1013.25 * Math.exp(-0.28404373326 * altitude / 2395.8145305);
    }

    /**
     * @param pressureDelta pressure difference in hpa
     * @return altitude difference in meters
     */
    public static double altitudeDeltaForPressure(double pressureDelta) {
        // This is 0 by construction; it is subtracted so the result is an altitude difference.
        double seaLevelAltitude = pressureToAltitude(1013.25);
        return pressureToAltitude(1013.25 + pressureDelta) - seaLevelAltitude;
    }

    /**
     * Takes an altitude delta in meters and returns a pressure delta in hPa, negative for upward
     * steps. An input of 0.5 gives about -0.06 hPa.
     */
    public static double pressureDeltaForAltitude(double altitudeDelta) {
        double currentAltitude = pressureToAltitude(1013.25);
        return altitudeToPressure(currentAltitude + altitudeDelta) - 1013.25;
    }
}
