package com.dorvofen.appframework.msgcenter.util;

import android.content.Context;

import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {

    /**
     * Shared static instance. SimpleDateFormat keeps mutable state, so concurrent parse or format
     * calls on it from several threads can interfere.
     */
    public static SimpleDateFormat INITIAL_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    private static SimpleDateFormat TARGET_DATE_FORMAT = new SimpleDateFormat("MMMM d", Locale.getDefault());

    /**
     * Parses the provided date into a date/time string appropriate for the UI.
     * the date passed in is in the following format: "2014-07-31T05:00:00+0000".
     * The datetime is formatted using the following constant:
     * static final String INITIAL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
     *
     * @param context
     * @param rawDate
     * @return
     */
    public static String parseDate(Context context, String rawDate) {
        String result;
        // On a parse failure the raw string is shown in the same resource text, so the user still
        // sees some expiration text.
        try {
            Date date = INITIAL_DATE_FORMAT.parse(rawDate);
            String formattedDate = TARGET_DATE_FORMAT.format(date);
            result = context.getResources().getString(R.string.appframe__msgcenter__offer_expiration, formattedDate);
        } catch (ParseException e) {
            //could not parse to correct format, display exact string.

            result = context.getResources().getString(R.string.appframe__msgcenter__offer_expiration, rawDate);
        }
        return result;
    }

    /**
     * Checks the message for the existence of an expiration date metadata key and whether that date has passed
     *
     * @param message
     * @return
     */
    public static boolean hasExpired(Message message) {
        // A message with no "promoExpDate" key never counts as expired.
        boolean isExpired = false;
        String rawExpirationDate = null;
        if (message.metadata() != null) {
            for (MessageMetadata meta : message.metadata()) {
                // As in DateComparator, the last matching metadata entry wins.
                if (meta.key().equals("promoExpDate")) {
                    rawExpirationDate = meta.value();
                }
            }
        }
        if (rawExpirationDate != null) {
            try {
                Date expiration = INITIAL_DATE_FORMAT.parse(rawExpirationDate);

                // Compared against the device clock, so a wrong device time shifts the result.
                isExpired = expiration.before(new Date(System.currentTimeMillis()));
            } catch (ParseException error) {
                //can't parse, so it probably doesn't exist. We should
                //stop displaying expiration date
                error.printStackTrace();
                // An unparseable date counts as expired, so a message with a malformed date is
                // treated as already past.
                isExpired = true;

            }
        }
        return isExpired;
    }

}
