package com.galtanor.obfuscated;

/**
 * Throttles heading reports: one is sent when enough time has passed or the heading has changed
 * enough.
 */
public class HeadingUpdateTimeUtility {
    private final HeadingSettings settings;
    private long lastReportTime;
    private double lastReportHeading;

    public HeadingUpdateTimeUtility(HeadingSettings settings) {
        // Starting near Long.MIN_VALUE makes the first call see a very large gap and report at
        // once; the +1 keeps the subtraction from reaching MIN_VALUE.
        lastReportTime = Long.MIN_VALUE + 1;
        lastReportHeading = 0d;
        this.settings = settings;
    }

    /**
     * Check if any criteria for updating heading has been met big enough heading change or time since last update
     * @param heading The new heading which may or may not be sent out
     * @param eventTimeNanos The time from event timestamp in nanoseconds
     * @return True if the time since the last report, in seconds, is bigger than or equal to the report interval,
     * or if the heading changed by at least the report threshold.
     */
    public boolean shouldReport(double heading, long eventTimeNanos) {
        // The absolute value means a timestamp going backwards also counts as elapsed time.
        double dtSinceDelayedUpdateSeconds = Math.abs(eventTimeNanos - lastReportTime) * 1e-9;
        // The change is normalized, so crossing plus or minus pi counts as a small turn, not a
        // near-full one.
        double dHeading = Math.abs(MathUtils.wrapAngle(heading - lastReportHeading));
        boolean shouldReport =  dtSinceDelayedUpdateSeconds >= settings.getHeadingReportIntervalSeconds()
                || dHeading >= settings.getHeadingReportThreshold();

        // Only reported values move the reference, so slow drift builds up until it crosses the
        // threshold.
        if(shouldReport) {
            lastReportTime = eventTimeNanos;
            lastReportHeading = heading;
        }

        return shouldReport;
    }

    @Override
    public String toString() {
        return "HeadingUpdateTimeUtility{" +
                ", lastReportTime=" + lastReportTime +
                ", lastReportHeading=" + lastReportHeading +
                '}';
    }
}
