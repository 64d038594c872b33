package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate2D;

/**
 * Builds the heading filter: gyro and compass where the compass is enabled, the gyro alone
 * otherwise. The compass needs the place for the magnetic declination.
 */
public final class HeadingFilterFactory {

    private HeadingFilterFactory() {
    }

    public static HeadingFilter create(NetworkMap map, FilterSettings settings, SensorHub sensors) {
        // Turns towards the link by default, and uses the map origin as the place for the
        // declination.
        return create(true, map.getOrigin(), settings, sensors);
    }

    /**
     * @param turnTowardsLink for the gyro-only heading: whether it turns to the link walked on
     */
    public static HeadingFilter create(boolean turnTowardsLink, SLCoordinate2D location,
                                       HeadingSettings settings, SensorHub sensors) {
        HeadingProvider provider;
        // Without a place there is no declination, so the gyro is used alone even when the compass
        // is enabled.
        if (settings.isCompassEnabled() && location != null) {
            provider = new HeadingFromGyroAndCompass(location, settings);
        }
        else {
            provider = new HeadingFromGyroOnly(turnTowardsLink, settings);
        }
        return new HeadingFilter(provider);
    }
}
