package com.dranotia.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers.
 */
public class MistTimeUtils {

    /**
     * Formats the date as ISO 8601 in UTC with milliseconds, e.g. 2024-03-07T09:15:02.123Z.
     */
    public static String DateToISO8601(Date date) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
