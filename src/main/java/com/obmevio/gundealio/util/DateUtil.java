/*
 * Date helpers for GDEvent listings: day-level checks against the current time, parsing of
 * MM/dd/yyyy strings, end-date ordering and readable date ranges. All parsing goes through the
 * shared static FORMAT, so every input string must follow that pattern. Output uses new patterns
 * with the default locale's month names. getEventDate picks a fixed label string or a
 * getDateString range for each event kind.
 */
package com.obmevio.gundealio.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.model.GDEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

    private static final String STR_FORMAT = "MM/dd/yyyy";

    // Format for date strings
    public static SimpleDateFormat FORMAT = new SimpleDateFormat(STR_FORMAT);

    /**
     * Determines if a GDEvent has expired
     * @param date GDEvent endDate
     * @return true if expired
     */
    public static boolean expires(Date date) {
        // The date is moved to 23:59:59 of its own day, so an end date stays valid through that
        // whole day; an event ending 11/20/2016 expires only once the clock passes 23:59:59 on
        // that day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        GregorianCalendar today = new GregorianCalendar();
        return today.after(cal);
    }

    /**
     * Determines if an event is live
     * @param date GDEvent startDate
     * @return true if the date is today or has already passed
     */
    public static boolean isLive(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        GregorianCalendar today = new GregorianCalendar();
        // && binds tighter than ||, so this is true after the end of that day or at any moment
        // with the same year and day of year; together that means from the start of that day
        // onward.
        return (today.after(cal) || today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Converts a date string to a Date object
     * @param stringDate Date String
     * @return Date object
     * @throws ParseException if a date can't be parsed from string
     */
    @Nullable
    public static Date toDate(@Nullable String stringDate) throws ParseException {
        // A null or empty string gives the current date rather than null; a non-empty string that
        // does not match FORMAT throws ParseException.
        return !TextUtils.isEmpty(stringDate) ? FORMAT.parse(stringDate) : new Date();
    }

    /**
     * Orders events by end date, with dated events before undated ones; the result is 0 when both
     * are null.
     */
    public static int compareEndDate(@NonNull GDEvent event1, @NonNull GDEvent event2) {
        // The default of 1 covers the remaining case, where only event2 has an end date, and
        // places event1 after it.
        int result = 1;
        try {
            if (event1.endDate != null && event2.endDate != null) {
                result = FORMAT.parse(event1.endDate).compareTo(FORMAT.parse(event2.endDate));
            } else if (event1.endDate != null) {
                result = -1;
            } else if (event2.endDate == null) {
                result = 0;
            }
        } catch (ParseException e) {
            // Event dates can be left blank
            if (!TextUtils.isEmpty(event1.endDate) && TextUtils.isEmpty(event2.endDate)) {
                result = 1;
            } else if (TextUtils.isEmpty(event1.endDate) && !TextUtils.isEmpty(event2.endDate)) {
                result = -1;
            } else {
                result = 0;
            }
        }

        return result;
    }

    /**
     * Deals and exclusives with expires set show the end date when isLimited and
     * hasLimitedQuantities agree, a limited-time label when only isLimited is set, and a
     * limited-quantities label when only hasLimitedQuantities is set. Without expires they show
     * the does-not-expire label. News shows only its end date, and every other kind shows the
     * start-to-end range.
     */
    public static String getEventDate(@NonNull Context context, @NonNull GDEvent event) {
        String eventDate;
        if (event.isDeal() || event.isExclusive()) {
            if (event.expires && ((event.isLimited && event.hasLimitedQuantities) || (!event.isLimited && !event.hasLimitedQuantities))) {
                eventDate = context.getString(R.string.date_ends);
                // Passing endDate as both bounds makes getDateString return a single date such as
                // Nov 21, 2016, which fills the placeholder in the date_ends string.
                eventDate = String.format(eventDate, DateUtil.getDateString(event.endDate, event.endDate));
            } else if (event.expires && event.isLimited && !event.hasLimitedQuantities) {
                eventDate = context.getString(R.string.date_limited_time_offer);
            } else if (event.expires && !event.isLimited && event.hasLimitedQuantities) {
                eventDate = context.getString(R.string.date_limited_quantities);
            } else {
                eventDate = context.getString(R.string.date_does_not_expire);
            }
        } else if (event.isNews()) {
            eventDate = DateUtil.getDateString(event.endDate, event.endDate);
        } else {
            eventDate = DateUtil.getDateString(event.startDate, event.endDate);
        }

        return eventDate;
    }

    /**
     * Returns a formatted date string from start date and end date
     * @param startDate format MM/DD/YYYY
     * @param endDate format MM/DD/YYYY
     * @return formatted date string
     */
    public static String getDateString(String startDate, String endDate) {
        String dateString = "";
        try {
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                Date start = FORMAT.parse(startDate);
                Date end = FORMAT.parse(endDate);
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(start);
                cal2.setTime(end);
                // The range is shortened according to the first field that differs, checking year,
                // then month, then day. For 11/20/2016 and 11/21/2016 the day branch gives Nov
                // 20-21, 2016, and identical dates give a single date.
                if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
                    // format: Nov 20, 2015 - Nov 21, 2016
                    SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");
                    dateString = String.format("%s - %s", format.format(start), format.format(end));
                } else if (cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {
                    // format: Nov 20 - Nov 21, 2016
                    SimpleDateFormat format = new SimpleDateFormat("MMM d");
                    dateString = String.format("%s - %s, %d", format.format(start), format.format(end), cal2.get(Calendar.YEAR));
                } else if (cal1.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH)) {
                    // format: Nov 20-21, 2016
                    SimpleDateFormat format = new SimpleDateFormat("MMM");
                    dateString = String.format("%s %d-%d, %d", format.format(start), cal1.get(Calendar.DAY_OF_MONTH), cal2.get(Calendar.DAY_OF_MONTH), cal2.get(Calendar.YEAR));
                } else {
                    // format: Nov 20, 2016
                    SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");
                    dateString = format.format(start);
                }
            } else if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                // format: Nov 1, 2016
                Date start = FORMAT.parse(startDate);
                SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");
                dateString = format.format(start);
            } else if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                // format: Nov 1, 2016
                Date end = FORMAT.parse(endDate);
                SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");
                dateString = format.format(end);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }
}
