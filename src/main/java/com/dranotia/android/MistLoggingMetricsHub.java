/*
 * Counts problem occurrences by category and throttles repeated log messages. metricDictionary
 * holds a counter per category, except BATTERY, which holds the latest battery level rounded to an
 * integer; resetMetricsDictionary zeroes the counters. reportLogMessage keeps one record per
 * category in sameLogMessage, holding a time, a message and a repeat count, and sets
 * shouldLoggingOccur: a new or different message logs at once, while an identical one logs again
 * only when its count reaches that category's threshold, which also discards the record.
 * shouldSendMetrics decides by a flag, a counter and a random draw whether metrics go out, and
 * getLogMessage renders a stored record.
 */
package com.dranotia.android;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class MistLoggingMetricsHub {
    private HashMap<MistLogType,Integer> metricDictionary;
    private double  batteryLevel = 0.0;
    /**
     * Decision left by the most recent reportLogMessage call.
     */
    protected boolean shouldLoggingOccur = false;
    /**
     * While true, shouldSendMetrics answers true.
     */
    protected boolean shouldSendMetricsNow = true;

    /**
     * Used by shouldSendMetrics, both as the counter value that forces a send and, times ten, as
     * the range of its random draw.
     */
    private static final int METRIC_FREQUENCY = 3600;

    private static final int ERROR_LOG_FREQUENCY = 10;

    private static final int UNRECOGNIZED_BEACON_LOG_FREQUENCY = 25;
    /**
     * Repeat thresholds per category: 250 for unknown packets, 10 for no org beacons, 250 for no
     * location, 200 for JSON parsing issues and 10 for beacon not on map, alongside 25 for
     * unrecognized beacons and connection down.
     */
    private static final int UNKNOWN_PACKET_LOG_FREQUENCY = ERROR_LOG_FREQUENCY * 25;
    private static final int NO_ORG_BEACONS_LOG_FREQUENCY = ERROR_LOG_FREQUENCY;
    private static final int NO_MIST_LOCATION_LOG_FREQUENCY = (ERROR_LOG_FREQUENCY * 24) + ERROR_LOG_FREQUENCY;
    private static final int CONNECTION_DOWN_LOG_FREQUENCY = 25;
    private static final int ISSUE_PARSING_LOG_FREQUENCY = (ERROR_LOG_FREQUENCY * 19) + ERROR_LOG_FREQUENCY;
    private static final int BEACON_NOT_ON_MAP_LOG_FREQUENCY = ERROR_LOG_FREQUENCY;

    /**
     * Read by shouldSendMetrics but not changed in this class.
     */
    protected int metricsCounter = 0;

    /**
     * Category to a three-slot record: slot 0 the time, slot 1 the message, slot 2 the repeat
     * count as an Integer.
     */
    private HashMap<MistLogType, Object[]> sameLogMessage;

    /**
     * Every category, BATTERY included, is preloaded so the unboxing of get in increaseMetrics
     * does not meet null; BATTERY starts at 0 from the 0.0 level.
     */
    MistLoggingMetricsHub() {
        this.metricDictionary = new HashMap<>();
        this.sameLogMessage = new HashMap<>();
        metricDictionary.put(MistLogType.UNRECOGNIZED_BEACON_HEARD, 0);
        metricDictionary.put(MistLogType.UNKNOWN_PACKETS, 0);
        metricDictionary.put(MistLogType.NO_BEACONS_FROM_ORG_HEARD, 0);
        metricDictionary.put(MistLogType.NO_MIST_LOCATION, 0);
        metricDictionary.put(MistLogType.CONNECTION_DOWN, 0);
        metricDictionary.put(MistLogType.ISSUE_PARSING_JSON, 0);
        metricDictionary.put(MistLogType.BEACON_NOT_ON_MAP, 0);
        metricDictionary.put(MistLogType.BATTERY, ((int) Math.round(this.batteryLevel)));
    }

    protected void resetMetricsDictionary() {
        metricDictionary.put(MistLogType.UNRECOGNIZED_BEACON_HEARD, 0);
        metricDictionary.put(MistLogType.UNKNOWN_PACKETS, 0);
        metricDictionary.put(MistLogType.NO_BEACONS_FROM_ORG_HEARD, 0);
        metricDictionary.put(MistLogType.NO_MIST_LOCATION, 0);
        metricDictionary.put(MistLogType.CONNECTION_DOWN, 0);
        metricDictionary.put(MistLogType.ISSUE_PARSING_JSON, 0);
        metricDictionary.put(MistLogType.BEACON_NOT_ON_MAP, 0);
        metricDictionary.put(MistLogType.BATTERY, ((int) Math.round(this.batteryLevel)));
    }

    /**
     * Counter categories add one to their entry; BATTERY instead copies the rounded battery level,
     * for example 47.6 becomes 48. The originator is not used.
     */
    protected void increaseMetrics(MistOriginator originator, MistLogType logType) {
        int log;
        switch (logType) {
            case UNRECOGNIZED_BEACON_HEARD:
                log = metricDictionary.get(logType) + 1;
                metricDictionary.put(logType, log);
            break;
            case UNKNOWN_PACKETS:
                log = metricDictionary.get(logType) + 1;
                metricDictionary.put(logType, log);
                break;
            case NO_BEACONS_FROM_ORG_HEARD:
                log = metricDictionary.get(logType) + 1;
                metricDictionary.put(logType, log);
                break;
            case NO_MIST_LOCATION:
                log = metricDictionary.get(logType) + 1;
                metricDictionary.put(logType, log);
                break;
            case CONNECTION_DOWN:
                log = metricDictionary.get(logType) + 1;
                metricDictionary.put(logType, log);
                break;
            case ISSUE_PARSING_JSON:
                log = metricDictionary.get(logType) + 1;
                metricDictionary.put(logType, log);
                break;
            case BEACON_NOT_ON_MAP:
                log = metricDictionary.get(logType) + 1;
                metricDictionary.put(logType, log);
                break;
            case BATTERY:
                metricDictionary.put(logType, ((int) Math.round(this.batteryLevel)));
                break;
        }
    }

    protected void updateBatteryLevel(double level) {
        this.batteryLevel = level;
        // Refreshes the BATTERY entry right away so metricDictionary matches the new level.
        increaseMetrics(MistOriginator.CENTRAL_MANAGER, MistLogType.BATTERY);
    }

    protected int countSameLogMessageOccurrence(String logMessage, MistOriginator originator, MistLogType logType) {

        // -1 means no usable record or a record holding a different message, compared ignoring
        // case; otherwise the stored repeat count is returned.
        int countOfOccurence = -1;

        Object [] arrayOfValues = this.sameLogMessage.get(logType);
        String sameLogMessage = null;

        if (arrayOfValues != null && arrayOfValues.length == 3) {

            if (arrayOfValues[1] instanceof String) {
                sameLogMessage = (String) arrayOfValues[1];
            }

            if (arrayOfValues[2] instanceof Integer && sameLogMessage.equalsIgnoreCase(logMessage)) {
                countOfOccurence = (Integer) arrayOfValues[2];
            }
        }

        return countOfOccurence;

    }

    protected String getMessageType(MistLogType logType) {
        String type;
        // BATTERY and BEACON_NOT_ON_MAP have no case here and get an empty string.
        switch (logType) {
            case UNRECOGNIZED_BEACON_HEARD:
                type = "UnrecognizedBeaconHeard";
                break;
            case UNKNOWN_PACKETS:
                type = "UnknownPacket";
                break;
            case NO_BEACONS_FROM_ORG_HEARD:
                type = "NoBeaconsFromOrgHeard";
                break;
            case NO_MIST_LOCATION:
                type = "NoMistLocation";
                break;
            case CONNECTION_DOWN:
                type = "ConnectionDown";
                break;
            case ISSUE_PARSING_JSON:
                type = "IssueParsingJson";
                break;
            default:
                type = "";
                break;
        }
        return type;
    }

    protected boolean isLogFrequencyMetForMessageType(MistLogType logType) {
        // Starts false and is set true only when the type's threshold is met (types without a
        // threshold always log); a met threshold also clears the entry, restarting the count.
        boolean isFrequency = false;
        switch (logType) {
            case UNRECOGNIZED_BEACON_HEARD:
                // Expects a record for the type, as reportLogMessage stores one just before
                // calling. Example for a threshold of 25: after the first report logs, reports 2
                // to 24 of the same message stay silent, the 25th logs and removes the record, and
                // the 26th logs as new.
                if (((int)sameLogMessage.get(logType)[2]) >= UNRECOGNIZED_BEACON_LOG_FREQUENCY) {
                    isFrequency = true;
                    sameLogMessage.remove(logType);
                }
                break;
            case UNKNOWN_PACKETS:
                if (((int)sameLogMessage.get(logType)[2]) >= UNKNOWN_PACKET_LOG_FREQUENCY) {
                    isFrequency = true;
                    sameLogMessage.remove(logType);
                }
                break;
            case NO_BEACONS_FROM_ORG_HEARD:
                if (((int)sameLogMessage.get(logType)[2]) >= NO_ORG_BEACONS_LOG_FREQUENCY) {
                    isFrequency = true;
                    sameLogMessage.remove(logType);
                }
                break;
            case NO_MIST_LOCATION:
                if (((int)sameLogMessage.get(logType)[2]) >= NO_MIST_LOCATION_LOG_FREQUENCY) {
                    isFrequency = true;
                    sameLogMessage.remove(logType);
                }
                break;
            case CONNECTION_DOWN:
                if (((int)sameLogMessage.get(logType)[2]) >= CONNECTION_DOWN_LOG_FREQUENCY) {
                    isFrequency = true;
                    sameLogMessage.remove(logType);
                }
                break;
            case ISSUE_PARSING_JSON:
                if (((int)sameLogMessage.get(logType)[2]) >= ISSUE_PARSING_LOG_FREQUENCY) {
                    isFrequency = true;
                    sameLogMessage.remove(logType);
                }
                break;
            case BEACON_NOT_ON_MAP:
                if (((int)sameLogMessage.get(logType)[2]) >= BEACON_NOT_ON_MAP_LOG_FREQUENCY) {
                    isFrequency = true;
                    sameLogMessage.remove(logType);
                }
                break;
            default:
                isFrequency = true;
                break;
        }
        return isFrequency;
    }


    protected void reportLogMessage(String logMessage, MistOriginator originator, MistLogType logType) {

        // -1 covers both a missing record and a different message; either way the else branch logs
        // now and starts a fresh record.
        if (countSameLogMessageOccurrence(logMessage, originator, logType) != -1) {
            int count;
            Object [] arrayOfValues = this.sameLogMessage.get(logType);
            String sameLogMessage = null;
            Integer occurrence = 0;

            if (arrayOfValues.length == 3) {

                if (arrayOfValues[1] instanceof String) {
                    sameLogMessage = (String) arrayOfValues[1];
                }

                if (arrayOfValues[2] instanceof Integer) {
                    occurrence = (Integer) arrayOfValues[2];
                }

            }

            // In this branch the stored message already matched, so the count grows by one, for
            // example 24 to 25.
            if (logMessage.equalsIgnoreCase(sameLogMessage)) {
                count = occurrence + 1;
            } else {
                count = occurrence;
            }

            arrayOfValues[2] = count;
            arrayOfValues[1] = sameLogMessage;
            // Slot 0 becomes the date as a String, the form getLogMessage reads.
            arrayOfValues[0] = new Date().toString();
            this.sameLogMessage.put(logType, arrayOfValues);

            if (isLogFrequencyMetForMessageType(logType)) {
                shouldLoggingOccur = true;
            } else {
                shouldLoggingOccur = false;
            }

        } else {

            // The first report of a message, or a change of message, always logs.
            shouldLoggingOccur = true;

            if (this.sameLogMessage == null) {
                this.sameLogMessage = new HashMap<>();
            }

            // Replaces any record for this type, dropping the old message's count.
            Object[] arrayOfValues = {new Date(), logMessage, 1};
            this.sameLogMessage.put(logType, arrayOfValues);
        }
    }

    protected boolean shouldSendMetrics() {
        boolean shouldSendMetrics = shouldSendMetricsNow;
        // Only every 60th counter value draws: a random number in [0, 36000) that is a multiple of
        // 6, about one chance in six, or a counter of exactly 3600 forces true; other values
        // return the flag unchanged.
        if (this.metricsCounter%60 == 0)
        {
            int randomNumber = (new Random()).nextInt(METRIC_FREQUENCY * 10);
            if ((randomNumber % 6 == 0) || (this.metricsCounter == METRIC_FREQUENCY)) {
                shouldSendMetrics = true;
            }
        }
        return shouldSendMetrics;
    }

    protected String getLogMessage() {
        String logMessage = "";

        if (this.sameLogMessage != null && this.sameLogMessage.size() > 0) {

            // Each record overwrites logMessage, so the result comes from the last category the
            // HashMap iteration visits; an empty or null map yields the empty string.
            for (MistLogType logType: this.sameLogMessage.keySet()) {
                Object [] arrayOfValues = this.sameLogMessage.get(logType);
                String date = null;
                String sameLogMessage = null;
                if (arrayOfValues != null && arrayOfValues.length == 3) {

                    if (arrayOfValues[0] instanceof String) {
                        date = ((String) arrayOfValues[0]).toString();
                    }

                    if (arrayOfValues[1] instanceof String) {
                        sameLogMessage = (String) arrayOfValues[1];
                    }

                    // Records whose slot 0 is not a String, such as fresh ones holding a Date, are
                    // stamped with the current time instead.
                    if (date == null) {
                        date = new Date().toString();
                    }

                    logMessage = date.concat(" ").concat(sameLogMessage);
                }
            }
        }

        return logMessage;
    }

}
