package com.galtanor.obfuscated;

/**
 * The Earth's field as a tilted dipole: the declination is the bearing of the geomagnetic north
 * pole, whose position drifts by a fixed rate a year from its 2015 position. The dipole leaves out
 * the rest of the field, so where that is strong the declination is off by up to some 25 degrees.
 */
public class MagneticModel {

    private static final double POLE_LATITUDE_2015 = 80.37;
    private static final double POLE_LONGITUDE_2015 = -72.62;
    private static final double POLE_LATITUDE_RATE = 0.02;
    private static final double POLE_LONGITUDE_RATE = -0.08;

    /**
     * The declination in degrees, east positive.
     *
     * @param latitude  degrees
     * @param longitude degrees
     * @param year      decimal year
     * @param altitude  kilometres; the dipole does not change with it
     */
    public double getDeclination(double latitude, double longitude, double year, double altitude) {
        // The pole drifts linearly from its 2015 position: in 2025 its latitude is 80.37 + 0.02 *
        // 10 = 80.57 degrees.
        double poleLat = Math.toRadians(POLE_LATITUDE_2015 + POLE_LATITUDE_RATE * (year - 2015.0));
        double poleLon = Math.toRadians(POLE_LONGITUDE_2015 + POLE_LONGITUDE_RATE * (year - 2015.0));
        double lat = Math.toRadians(latitude);
        double dLon = poleLon - Math.toRadians(longitude);
        // Initial great-circle bearing from the point to the pole, in the atan2(y, x) form; at the
        // pole itself it has no meaning.
        double y = Math.sin(dLon) * Math.cos(poleLat);
        double x = Math.cos(lat) * Math.sin(poleLat) - Math.sin(lat) * Math.cos(poleLat) * Math.cos(dLon);
        return Math.toDegrees(Math.atan2(y, x));
    }
}
