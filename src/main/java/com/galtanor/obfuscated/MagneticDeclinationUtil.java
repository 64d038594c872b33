/*
 * Looks up magnetic declination in degrees from MagneticModel for a location and year, and
 * converts it to radians.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate2D;

public class MagneticDeclinationUtil {
    public static double declinationRadians(SLCoordinate2D location) {
        // Always uses the same fixed model year.
        return declinationRadiansForYear(location, 2011);
    }

    public static double declinationRadiansForYear(SLCoordinate2D location, int year) {
        MagneticModel wmm = new MagneticModel();
        double declinationDegrees = wmm.getDeclination(location.getLatitude(), location.getLongitude(), year, 0d);
        // Degrees to radians; for example, 9° becomes about 0.157 rad.
        return declinationDegrees / 180 * Math.PI;
    }
}
