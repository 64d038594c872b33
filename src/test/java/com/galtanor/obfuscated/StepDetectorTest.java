/*
 * Builds a synthetic 10 s accelerometer trace in units of g and feeds it to StepDetector,
 * collecting the step timestamps and the walking state through a StepListener. One helper serves
 * both tests, and only the bounce amplitude differs between them.
 */
package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Step detection on accelerometer traces: a phone carried at a walking pace of two steps a second
 * gives a step for each bounce and a walking state; lying still it gives none.
 */
public class StepDetectorTest {

    /** Counts the steps and keeps the last walking state. */
    static class Steps implements StepListener {
        final List<Long> timestamps = new ArrayList<>();
        /**
         * run() overwrites this with getWalkingState() after the trace, so the tests check the
         * final state and not just the last callback.
         */
        WalkingStateDetector.WalkingState state;

        @Override
        public void onStepTimestamp(long stepEventTimestamp) {
            timestamps.add(stepEventTimestamp);
        }

        @Override
        public void onWalkingState(WalkingStateDetector.WalkingState newState, double stepFrequency) {
            state = newState;
        }
    }

    private static Steps run(double bounceG) {
        StepDetector detector = new StepDetector(new Settings(), null);
        Steps steps = new Steps();
        detector.setStepListener(steps);
        LogRecordTime time = new LogRecordTime();
        // 10 s at 50 Hz; the vertical acceleration swings around gravity at 2 Hz.
        for (int i = 0; i < 500; i++) {
            long t = i * 20_000_000L;
            // t times 1e-9 is seconds. At 2 Hz over 10 s there are 20 bounces, and with bounceG
            // 0.3, z swings between 0.7 and 1.3 g.
            double z = 1.0 + bounceG * Math.sin(2 * Math.PI * 2.0 * t * 1e-9);
            detector.onAccelerometerEvent(new AccelerometerMeasurement2(time, t, 0.02, 0.01, z));
        }
        steps.state = detector.getWalkingState();
        return steps;
    }

    @Test
    public void walkingGivesAStepForEachBounce() {
        Steps steps = run(0.3);
        // Allowing 18 to 20 steps tolerates a bounce or two being missed while the detector
        // settles.
        assertTrue("steps: " + steps.timestamps.size(), steps.timestamps.size() >= 18 && steps.timestamps.size() <= 20);
        assertEquals(WalkingStateDetector.WalkingState.WALKING, steps.state);
    }

    @Test
    public void lyingStillGivesNoSteps() {
        Steps steps = run(0.0);
        // With bounceG 0, z stays at exactly 1.0, so no threshold is ever crossed.
        assertEquals(0, steps.timestamps.size());
        assertEquals(WalkingStateDetector.WalkingState.STANDING, steps.state);
    }
}
