package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;

import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLHeadingStatus;

import org.junit.Test;

/**
 * Heading from gyro and compass on a phone lying flat: the compass sets the heading, a quarter turn
 * to the right measured by the gyro alone turns it by 90 degrees, and the compass then agrees.
 */
public class HeadingFromGyroAndCompassTest {

    private static final SLCoordinate2D STOCKHOLM = new SLCoordinate2D(59.3293, 18.0686);

    /** Keeps the last heading reported. */
    static class Last implements HeadingListener2 {
        double heading = Double.NaN;

        @Override
        public void onHeadingUpdate(double heading, SLHeadingStatus status) {
            this.heading = heading;
        }

        @Override
        public double getHeading() {
            return heading;
        }
    }

    @Test
    public void gyroTurnsTheCompassHeading() {
        HeadingFromGyroAndCompass filter = new HeadingFromGyroAndCompass(STOCKHOLM, new Settings());
        Last last = new Last();
        filter.setHeadingListener(last);
        double declination = Math.toRadians(new MagneticModel().getDeclination(59.3293, 18.0686, 2016, 0));
        LogRecordTime time = new LogRecordTime();
        long t = 0;
        // 1 s facing north: the field points along the phone's y axis and down.
        for (int i = 0; i < 50; i++, t += 20_000_000L) {
            filter.onAccelerometerEvent(new AccelerometerMeasurement2(time, t, 0, 0, 1));
            filter.onMagneticEvent(new MagnetometerMeasurement2(time, t, 0, 20, -40));
        }
        assertEquals(declination, last.heading, 0.02);

        // 2 s turning right at 45 degrees a second, gyro only (turning right is a negative rate
        // about the up axis).
        for (int i = 0; i < 100; i++, t += 20_000_000L) {
            filter.onAccelerometerEvent(new AccelerometerMeasurement2(time, t, 0, 0, 1));
            filter.onGyroEvent(new GyroMeasurement(time, t, 0, 0, -Math.PI / 4));
        }
        assertEquals(declination + Math.PI / 2, last.heading, 0.05);

        // Standing still facing east, the field lies along the phone's negative x axis; the
        // compass agrees.
        for (int i = 0; i < 50; i++, t += 20_000_000L) {
            filter.onAccelerometerEvent(new AccelerometerMeasurement2(time, t, 0, 0, 1));
            filter.onGyroEvent(new GyroMeasurement(time, t, 0, 0, 0));
            filter.onMagneticEvent(new MagnetometerMeasurement2(time, t, -20, 0, -40));
        }
        assertEquals(declination + Math.PI / 2, last.heading, 0.05);
    }

    @Test
    public void aDisabledCompassLeavesTheHeading() {
        final boolean[] compass = {true};
        HeadingFromGyroAndCompass filter = new HeadingFromGyroAndCompass(STOCKHOLM, new Settings() {
            @Override
            public boolean isCompassEnabled() {
                return compass[0];
            }
        });
        Last last = new Last();
        filter.setHeadingListener(last);
        double declination = Math.toRadians(new MagneticModel().getDeclination(59.3293, 18.0686, 2016, 0));
        LogRecordTime time = new LogRecordTime();
        long t = 0;
        for (int i = 0; i < 100; i++, t += 20_000_000L) {
            compass[0] = i < 50;
            filter.onAccelerometerEvent(new AccelerometerMeasurement2(time, t, 0, 0, 1));
            // North while the compass is enabled, then east.
            filter.onMagneticEvent(new MagnetometerMeasurement2(time, t, compass[0] ? 0 : -20, compass[0] ? 20 : 0, -40));
        }
        assertEquals(declination, last.heading, 0.02);
    }
}
