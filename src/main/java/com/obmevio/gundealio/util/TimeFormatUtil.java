/*
 * Formats a millisecond count as HH:MM:SS and drops the hour field when the count is under one
 * hour.
 */
package com.obmevio.gundealio.util;

public class TimeFormatUtil {


    public static final String toHMS(long millis) {
        StringBuilder sb = new StringBuilder();
        long hr = 0, min = 0, sec = 0;

        // Each field is zero-padded to two digits. 3725000 gives 01:02:05, 65000 gives 01:05, and
        // anything under 1000, negatives included, gives 00:00.
        if (millis >= 3600000) {
            hr = millis / 3600000;
            if (hr < 10) {
                sb.append("0");
            }
            sb.append(hr + ":");
            millis = millis % 3600000;
        }

        if (millis >= 60000) {
            min = millis / 60000;
            if (min < 10) {
                sb.append("0");
            }
            sb.append(min);
            millis = millis % 60000;
        } else {
            sb.append("00");
        }

        sb.append(":");
        if (millis >= 1000) {
            sec = millis / 1000;
            if (sec < 10) {
                sb.append("0");
            }
            sb.append(sec);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }
}
